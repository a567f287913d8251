/*
 * UI helpers for toasts, debug logging, input checks, video url building, WebView and keyboard
 * setup, list empty views and image-loader options. Static methods need no instance; the rest go
 * through the lazily created singleton, which caches the two option sets that list rows reuse so
 * they are not rebuilt for every row. The round avatar options are derived by cloning the default
 * set and swapping in a circular displayer.
 */
package com.soltavan.home.tools;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.views.XListView;

/**
 * 界面常用工具
 */
public class UIHeperUtil {
	private static UIHeperUtil instance;
	/** 列表每行都要用, 建一次 */
	private DisplayImageOptions imageOpt, roundOpt;

	public synchronized static UIHeperUtil getInstance() {
		if (instance == null) {
			instance = new UIHeperUtil();
		}
		return instance;
	}

	/** 提示 */
	public static void show(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/** 提示并晃动输入框 */
	public static void shakeTip(Context ctx, String msg, View view) {
		show(ctx, msg);
		// The toast is shown first, then the shake animation from R.anim.shake plays on the given
		// view.
		view.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.shake));
	}

	/** 调试日志 */
	public static void log(String tag, String msg) {
		if (Global.isDebug) {
			Log.d(tag, msg);
		}
	}

	/** 版本号 */
	public static String getVersionCode(Context ctx) {
		return String.valueOf(DeviceUtil.getVersionCode(ctx));
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 手机号: 1 开头的 11 位数字 */
	public boolean isMobile(String mobile) {
		// Example: 13800000000 passes; twelve digits or a leading 0 fails.
		return mobile.matches("^1\\d{10}$");
	}

	/**
	 * 视频地址: 完整的 http(s) 地址原样返回; 只有视频 id 时补上播放地址(X 开头的是优酷的 id, 其他是土豆的)
	 */
	public static String getMediaUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return (url.startsWith("X") ? Global.YOUKU_URL : Global.TUDOU_URL) + url;
	}

	public static int getWindowWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	/** 网页在本页打开, 开启 js */
	public static void setWebView(WebView... webViews) {
		// Each view gets its own WebViewClient; without one, the platform hands link clicks to
		// another app.
		for (WebView webView : webViews) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setWebViewClient(new WebViewClient());
		}
	}

	public void HideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void ShowKeyboard(View view) {
		// Focus comes first because showSoftInput acts only on the view that holds input focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 没有数据时显示的图片(加到列表的父布局, 替换之前的) */
	public ImageView setEmptyView(Context ctx, AbsListView listView, int resId) {
		// The list must already have a ViewGroup parent; the image is added to that parent, so the
		// parent's layout decides where it appears.
		ViewGroup parent = (ViewGroup) listView.getParent();
		// Removing the previous image first keeps repeated calls from stacking images in the
		// parent.
		if (listView.getEmptyView() != null) {
			parent.removeView(listView.getEmptyView());
		}
		ImageView img = new ImageView(ctx);
		img.setImageResource(resId);
		img.setScaleType(ImageView.ScaleType.CENTER);
		parent.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// From here AbsListView shows either the image or the list, depending on whether the
		// adapter is empty.
		listView.setEmptyView(img);
		return img;
	}

	public ImageView setEmptyView(Context ctx, AbsListView listView) {
		return setEmptyView(ctx, listView, R.drawable.nodata_img2);
	}

	/** 没有更多数据了 */
	public void setNomore(XListView listView) {
		// This also resets the footer to its normal state and hides its content (see
		// XListView.setPullLoadEnable).
		listView.setPullLoadEnable(false);
	}

	public DisplayImageOptions getImageOpt() {
		// Built once, on first use, with pic_bg as the placeholder, and then shared by every
		// caller.
		if (imageOpt == null) {
			imageOpt = getImageOpt(R.drawable.pic_bg);
		}
		return imageOpt;
	}

	/** resId: 加载中和失败时显示的图片 */
	public DisplayImageOptions getImageOpt(int resId) {
		// One image serves while loading, for an empty uri and on failure; RGB_565 uses two bytes
		// per pixel and has no alpha.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 不缓存(验证码图片) */
	public DisplayImageOptions getImageOptNoMemory() {
		// No placeholders are set, so nothing is shown until the image arrives.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
	}

	/** 圆形头像 */
	public DisplayImageOptions getImageRoundOpt() {
		if (roundOpt == null) {
			// Cloning copies the placeholders and cache settings of getImageOpt, so both option
			// sets share pic_bg.
			roundOpt = new DisplayImageOptions.Builder().cloneFrom(getImageOpt())
					.displayer(new CircleBitmapDisplayer()).build();
		}
		return roundOpt;
	}

	/** 本机 IPv4 地址 */
	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
			// addresses are skipped, and "" means none was found or enumeration failed.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
