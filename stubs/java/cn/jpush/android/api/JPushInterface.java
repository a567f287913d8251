/*
 * Keeps only a flag that init sets and isPushStopped reads back; setAlias does nothing, unlike the
 * JPush SDK, which registers the alias with its push service.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK's JPushInterface (no push service can be reached here): it only records
 * that push delivery was started, so the app runs and a test can check it.
 */
public class JPushInterface {
	private static boolean started;

	public static void init(Context context) {
		started = true;
	}

	public static void setAlias(Context context, String alias) {
	}

	public static boolean isPushStopped(Context context) {
		return !started;
	}
}
