/*
 * ListView that, when a parent such as a ScrollView leaves its height unspecified, swaps in an
 * AT_MOST spec of Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can hold. ListView then
 * measures every row and takes their total height; under a bounded parent it measures normally.
 */
package com.soltavan.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里时展开显示全部行的ListView; 在有限高度的布局里仍自己滚动
 */
public class MListView extends ListView {

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ScrollView给子项的高度不受限(UNSPECIFIED), 这时按全部行的高度测量
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
