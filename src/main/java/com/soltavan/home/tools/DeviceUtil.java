/*
 * Screen-density conversion and this app's own package version, read from PackageManager, with any
 * failure turned into 0 or an empty string.
 */
package com.soltavan.home.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 设备和版本信息
 */
public class DeviceUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 版本号, 取不到时为 0 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 版本名称, 取不到时为 "" */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
