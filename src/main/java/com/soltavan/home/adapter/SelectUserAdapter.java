/*
 * Shows a list of children to pick one from, each with avatar, name, class and kindergarten. The
 * chosen child is held in user, and both a row tap and setUser replace it and redraw. Each bind
 * highlights the row whose user key numerically equals the chosen child's key. getUser hands the
 * current choice to the caller, and it is an empty UserVO until something is picked.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SelectUserAdapter extends BaseAdapter {
	private ArrayList<UserVO> data;
	LayoutInflater inflater;
	/**
	 * Starts as a new UserVO rather than null. getView checks both user and its key for null
	 * before comparing, so setUser(null) leaves every row unselected.
	 */
	private UserVO user = new UserVO();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public SelectUserAdapter(Context ctx,ArrayList<UserVO> data){
		this.data = data;
		inflater = LayoutInflater.from(ctx);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_list_item, null);
			holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.check_img = (ImageView) convertView.findViewById(R.id.check_img);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.role_text = (TextView) convertView.findViewById(R.id.role_text);
			holder.birthday_text = (TextView) convertView.findViewById(R.id.birthday_text);
			holder.school_text = (TextView) convertView.findViewById(R.id.school_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final UserVO vo = getItem(position);
		
		// Compares with longValue so that two distinct Long objects holding the same number match.
		// The row's own key must be non-null here.
		if(user!=null&&user.getPk_User()!=null&&user.getPk_User().longValue()==vo.getPk_User().longValue()){
			// Both branches set the background and the check icon, so a recycled row that was
			// selected is reset.
			holder.layout.setBackgroundResource(R.drawable.rect_g_list_bg);
			holder.check_img.setBackgroundResource(R.drawable.login_check_btn_s);
		}else{
			holder.layout.setBackgroundResource(R.drawable.rect_n_list_bg);
			holder.check_img.setBackgroundResource(R.drawable.login_check_btn_n);
		}
		holder.name_text.setText(vo.getName());
		// The role label is fixed, and birthday_text shows the class name after a "班级：" prefix.
		holder.role_text.setText("(小朋友)");
		holder.birthday_text.setText("班级："+vo.getClassName());
		holder.school_text.setText("幼儿园："+vo.getSchool());
		imageLoader.displayImage(vo.getFaceurl(), holder.top_img,UIHeperUtil.getInstance().getImageRoundOpt());
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting redraws the whole list so the previously chosen row loses its
				// highlight. Tapping the already chosen row keeps it selected.
				user = vo;
				SelectUserAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public UserVO getUser(){
		return user;
	}
	public void setUser(UserVO user){
		this.user = user;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		private LinearLayout layout;
		private ImageView top_img;// 头像
		private ImageView check_img;// 选中
		private TextView name_text;// 姓名
		private TextView role_text;// 角色
		private TextView birthday_text;// 班级
		private TextView school_text;// 幼儿园
	}
}
