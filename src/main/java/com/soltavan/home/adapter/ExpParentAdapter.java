/*
 * Binds parent-experience entries to read-only rows: a round avatar, the name, the creation time
 * and the text. A ViewHolder stored in each row's tag keeps its four views, so recycled rows skip
 * findViewById. No click handling is attached.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.ExpParentVO;

import java.util.ArrayList;

/**
 * 测评首页的家长经验（只读）
 */
public class ExpParentAdapter extends BaseAdapter {

	private ArrayList<ExpParentVO> data;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ExpParentAdapter(Context ctx, ArrayList<ExpParentVO> data) {
		this.data = data;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ExpParentVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created only with a new row, and the tag set here is what the else branch
		// reads back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pc_expparent_item, null);
			holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpParentVO vo = getItem(position);
		// This runs on every bind, so a recycled row's avatar is always replaced with the current
		// entry's.
		imageLoader.displayImage(vo.FaceUrl, holder.top_img, UIHeperUtil.getInstance().getImageRoundOpt());
		holder.name_text.setText(vo.Name);
		// The creation time is shown exactly as received, with no formatting.
		holder.time_text.setText(vo.CreateDate);
		holder.content_text.setText(vo.ExpContent);
		return convertView;
	}

	/**
	 * Holds one row's views so they are looked up only once.
	 */
	class ViewHolder {
		private ImageView top_img;
		private TextView name_text, time_text, content_text;
	}
}
