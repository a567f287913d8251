package com.soltavan.home.interfaces;

/**
 * 数据更新观察者(BaseActivity/BaseFragment 实现)
 */
public interface DataObserver {
	/** 收到 ClassConcrete.postDataUpdate 的数据, 处理了返回 true */
	public boolean onDataUpdate(Object data);
}
