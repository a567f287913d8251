/*
 * Gives every screen a cancelable loading dialog and registers it in two places while it lives:
 * the application's activity list and the ClassConcrete observer set. onDestroy leaves both before
 * the framework teardown, so a destroyed screen is neither finished again nor notified. Subclasses
 * call setContentView themselves, then initView and setListener.
 */
package com.soltavan.home.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.soltavan.home.MyApplication;
import com.soltavan.home.interfaces.ClassConcrete;
import com.soltavan.home.interfaces.DataObserver;

/**
 * 页面基类: 加载框, 登记到页面列表和数据更新通知
 */
public abstract class BaseActivity extends FragmentActivity implements DataObserver {
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, so subclasses can use progressDialog only after super.onCreate has run.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("加载中...");
		getApp().addActivity(this);
		ClassConcrete.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		ClassConcrete.getInstance().removeObserver(this);
		getApp().removeActivity(this);
		super.onDestroy();
	}

	public MyApplication getApp() {
		// The cast assumes that the application class is MyApplication.
		return (MyApplication) getApplication();
	}

	/** 初始化控件, 由子类在 setContentView 后调用 */
	public abstract void initView();

	/** 设置监听 */
	public abstract void setListener();

	@Override
	public boolean onDataUpdate(Object data) {
		// By default a screen ignores data updates and returns false; subclasses override this to
		// react.
		return false;
	}
}
