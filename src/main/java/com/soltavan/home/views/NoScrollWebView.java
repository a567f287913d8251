/*
 * WebView that always measures with an AT_MOST height of Integer.MAX_VALUE >> 2, so it grows to
 * its content height and leaves scrolling to an outer container.
 */
package com.soltavan.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 按内容高度显示、由外层ScrollView滚动的WebView
 */
public class NoScrollWebView extends WebView {

	public NoScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
