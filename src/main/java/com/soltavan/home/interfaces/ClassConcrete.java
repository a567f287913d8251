/*
 * Process-wide broadcaster: pages register as DataObserver through the lazily created singleton,
 * and postDataUpdate hands the same object to every registered observer in registration order,
 * ignoring their boolean results.
 */
package com.soltavan.home.interfaces;

import java.util.ArrayList;

/**
 * 数据更新的通知者: 把数据发给所有注册的页面
 */
public class ClassConcrete {
	private static ClassConcrete instance;
	/**
	 * Duplicates are allowed, so an observer added twice is notified twice, and each remove call
	 * drops only one entry.
	 */
	private ArrayList<DataObserver> observers = new ArrayList<DataObserver>();

	public synchronized static ClassConcrete getInstance() {
		if (instance == null) {
			instance = new ClassConcrete();
		}
		return instance;
	}

	public void addObserver(DataObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(DataObserver observer) {
		observers.remove(observer);
	}

	/** 在主线程调用; 通知时可能有页面注销, 所以遍历副本 */
	public void postDataUpdate(Object data) {
		for (DataObserver observer : new ArrayList<DataObserver>(observers)) {
			observer.onDataUpdate(data);
		}
	}
}
