/*
 * Shows a web page in a fragment: the view is inflated once, its WebView is set up through
 * UIHeperUtil and loaded from a fixed address, and later onCreateView calls reuse that view
 * without reloading.
 */
package com.soltavan.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;

public class ActivitiesFragement extends BaseFragment {


	private View mView;
	
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			initView(inflater);
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before the framework adds it again.
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.activities_main_view, null);
		webview=(WebView) mView.findViewById(R.id.webview);
		UIHeperUtil.setWebView(webview);
		webview.loadUrl("http://app.example:81/About/ACTIVITY");
		
	}

	public void onBackPressed() {
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
}
