/*
 * Base for list row holders: the constructor inflates the given layout without a parent and keeps
 * that view, and subclasses bind data through the abstract refresh overloads.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 实现简单ViewHolder基类 方便实现复杂列表构造
 * 
 */
abstract class BaseViewHolder {
	
	View convertView;
	
	public BaseViewHolder(int layoutId, Context ctx) {
		convertView = LayoutInflater.from(ctx).inflate(layoutId, null);
	}
	
	public View getView() {
		return convertView;
	}
	
	public abstract void refresh(int i);
	
	public abstract void refresh(int i, View v);
	
}
