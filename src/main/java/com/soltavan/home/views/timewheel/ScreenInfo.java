/*
 * Wraps an Activity so that callers can ask for its window height in pixels, through UIHeperUtil.
 */
package com.soltavan.home.views.timewheel;

import android.app.Activity;

import com.soltavan.home.tools.UIHeperUtil;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度(像素) */
	public int getHeight() {
		return UIHeperUtil.getWindowHeight(activity);
	}
}
