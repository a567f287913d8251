/*
 * Horizontal tab strip bound to a ViewPager: initTabs inflates one RadioButton per title, each a
 * fixed share of the window width, above a single indicator image. Checking a tab moves the
 * indicator, switches the pager and scrolls the strip, and performLabelClick selects a tab from
 * code through the same path. The arrow images are refreshed on every layout and scroll. initTabs
 * must run before performLabelClick, since the radio group exists only after it.
 */
package com.soltavan.home.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;

/**
 * 与ViewPager同步的横向标签栏: 点标签切换页面, 下方指示条跟随, 两侧箭头提示还有标签
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator, leftImage, rightImage;
	private int itemWidth;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTabs(final ViewPager viewPager, ImageView leftImage, ImageView rightImage,
			String[] tabTitles, int count, Activity activity) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		// count is how many tabs fit on screen, not the number of titles: with 5 titles and count
		// 4 on a 1080px screen, each tab is 270px and the strip overflows, so the right arrow
		// shows.
		itemWidth = UIHeperUtil.getWindowWidth(activity) / count;

		LayoutInflater inflater = LayoutInflater.from(activity);
		View nav = inflater.inflate(R.layout.sync_hsv_item, this, false);
		rg_nav_content = (RadioGroup) nav.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) nav.findViewById(R.id.iv_nav_indicator);
		iv_nav_indicator.getLayoutParams().width = itemWidth;
		for (int i = 0; i < tabTitles.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.sync_nav_radiogroup_item, rg_nav_content, false);
			// The id equals the tab index, which the listener uses both as the pager index and as
			// the offset multiplier.
			rb.setId(i);
			rb.setText(tabTitles[i]);
			rb.setLayoutParams(new RadioGroup.LayoutParams(itemWidth, RadioGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		addView(nav);
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: with itemWidth 270 and tab 3 checked, the indicator moves to x = 810
				// and the strip scrolls to 540; for tab 0 the target -270 is clamped by the scroll
				// view to 0.
				iv_nav_indicator.setTranslationX(checkedId * itemWidth);
				viewPager.setCurrentItem(checkedId);
				// 选中的标签左边留一个标签的位置
				smoothScrollTo((checkedId - 1) * itemWidth, 0);
			}
		});
		// Checking tab 0 runs the listener once at setup, which places the indicator and sets the
		// pager to page 0.
		rg_nav_content.check(0);
	}

	/** 选中第position个标签 */
	public void performLabelClick(int position) {
		// performClick checks the button, so it goes through the same listener as a user tap.
		rg_nav_content.getChildAt(position).performClick();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	// 左/右还有看不到的标签时显示箭头
	private void showArrows() {
		// Before initTabs there are no arrows, so layout passes return early.
		if (leftImage == null)
			return;
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
		// The only child is the inflated nav layout; the right arrow shows while its right edge
		// lies beyond the visible width.
		rightImage.setVisibility(getScrollX() + getWidth() < getChildAt(0).getWidth() ? View.VISIBLE : View.INVISIBLE);
	}
}
