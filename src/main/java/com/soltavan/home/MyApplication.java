/*
 * Holds the one running Application object in a static field so any code can reach it, and sets
 * the image loader's default display options once at startup. Screens register themselves in an
 * activity list and leave it when destroyed, which lets finishAllActivity close every open screen
 * in one call. initJPush has to run after a user has been saved, because the push alias is that
 * user's key.
 */
package com.soltavan.home;

import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.UIHeperUtil;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getAppManager returns null before the application has been created.
	 */
	private static MyApplication instance;
	/** 打开的页面 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(UIHeperUtil.getInstance().getImageOpt()).build();
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有页面 */
	public void finishAllActivity() {
		// The loop walks a copy, so a removeActivity call made while screens are finishing cannot
		// disturb it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** 退出: 关闭所有页面(进程保留, 之后会重新打开首页) */
	public void exit() {
		finishAllActivity();
	}

	/** 开启推送, 别名为当前用户 */
	public void initJPush() {
		JPushInterface.init(this);
		// The alias is the saved user's pk_User as text, so this must be called only after login
		// has stored a user.
		JPushInterface.setAlias(this, Setting.getUser(this).getPk_User().toString());
	}
}
