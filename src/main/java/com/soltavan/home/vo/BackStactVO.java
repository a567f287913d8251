/*
 * Wraps one int, currentView, set at construction and publicly writable.
 */
package com.soltavan.home.vo;

public class BackStactVO {
	public int currentView;
	
	public BackStactVO(int currentView) {
		super();
		this.currentView = currentView;
	}
}
