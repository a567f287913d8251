/*
 * Shows one text row per diary category, holding the caller's list by reference. Changes the
 * caller makes to that list appear after notifyDataSetChanged, and recycled rows only have their
 * name text replaced.
 */
package com.soltavan.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.vo.DiaryTypeVO;

import java.util.ArrayList;

/**
 * 日记分类列表
 */
public class DiaryTypeManageAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in, not a copy.
	 */
	private ArrayList<DiaryTypeVO> data;
	private LayoutInflater inflater;

	public DiaryTypeManageAdapter(Activity ctx, ArrayList<DiaryTypeVO> data) {
		this.data = data;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DiaryTypeVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.diary_type_manage_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.diary_type_text)).setText(getItem(position).getName());
		return convertView;
	}
}
