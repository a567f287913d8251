/*
 * Gives fragments a cancelable loading dialog, ClassConcrete update registration from create to
 * destroy, and a private back stack. Screens push entries as they open inner levels. MainActivity
 * calls onBackPressed while the stack is not empty, and the subclass usually pops one level there.
 */
package com.soltavan.home.fragment;

import java.util.LinkedList;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soltavan.home.interfaces.ClassConcrete;
import com.soltavan.home.interfaces.DataObserver;

/**
 * Fragment 基类: 加载框, 自己的返回栈, 数据更新通知
 */
public abstract class BaseFragment extends Fragment implements DataObserver {
	protected ProgressDialog progressDialog;
	/** 返回栈, 后进先出 */
	private LinkedList<Object> backStack = new LinkedList<Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity is used here, so the fragment must already be attached when onCreate runs.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setMessage("加载中...");
		ClassConcrete.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		ClassConcrete.getInstance().removeObserver(this);
		super.onDestroy();
	}

	public void pushBackEvent(Object event) {
		backStack.push(event);
	}

	/** 取出最上面的一层, 栈空时返回 null */
	public Object popBackEvent() {
		return backStack.poll();
	}

	public void clearBackStack() {
		backStack.clear();
	}

	public boolean isBackStackEmpty() {
		return backStack.isEmpty();
	}

	/** 返回键, 由 MainActivity 在返回栈不空时调用 */
	public abstract void onBackPressed();

	public abstract void refreshLeaveMsg();

	@Override
	public boolean onDataUpdate(Object data) {
		// By default a fragment ignores data updates and returns false.
		return false;
	}
}
