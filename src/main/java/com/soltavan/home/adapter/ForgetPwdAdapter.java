/*
 * Binds a list of UserVO accounts into rows of user_list_item, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows the user's name, class, school and a rounded
 * avatar that the shared ImageLoader loads in the background, next to a fixed role label and a
 * fixed checked-state background.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

public class ForgetPwdAdapter extends BaseAdapter {
	/**
	 * The backing list is kept by reference, not copied, so changes to it show only after the list
	 * view asks the adapter again; a null list makes getCount throw.
	 */
	private ArrayList<UserVO> data;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ForgetPwdAdapter(Context ctx, ArrayList<UserVO> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UserVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an id stays with a slot and not with a user when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row reuses the holder
		// from its tag and may still show an older user, so every field below is reset for each
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout params of the layout's root are not taken from the
			// list.
			convertView = inflater.inflate(R.layout.user_list_item, null);
			holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.check_img = (ImageView) convertView
					.findViewById(R.id.check_img);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.role_text = (TextView) convertView
					.findViewById(R.id.role_text);
			holder.birthday_text = (TextView) convertView
					.findViewById(R.id.birthday_text);
			holder.school_text = (TextView) convertView
					.findViewById(R.id.school_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserVO vo = getItem(position);
		// Every row gets the same background and check icon, so all rows look alike whatever user
		// they hold.
		holder.layout.setBackgroundResource(R.drawable.rect_g_list_bg);
		holder.check_img.setBackgroundResource(R.drawable.login_check_btn_s);
		holder.name_text.setText(vo.getName());
		holder.role_text.setText("(小朋友)");
		holder.birthday_text.setText("班级：" + vo.getClassName());
		holder.school_text.setText("幼儿园：" + vo.getSchool());
		// A recycled row's image view is passed in again with the new URL, using the round display
		// options from UIHeperUtil.
		imageLoader.displayImage(vo.getFaceurl(), holder.top_img, UIHeperUtil
				.getInstance().getImageRoundOpt());
		return convertView;
	}

	/**
	 * Holds one row's child views so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
		private ImageView top_img;
		private TextView name_text;
		private TextView role_text;//角色
		private TextView birthday_text;//班级
		private TextView school_text;//幼儿园名称
		private LinearLayout layout;
		private ImageView check_img;
	}
}
