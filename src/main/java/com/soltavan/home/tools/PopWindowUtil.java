/*
 * Builds PopupWindows for a comment-type filter, a right-side menu, a publish menu and a bottom
 * bar, each focusable, closed by outside touches and returned unshown. The singleton keeps the
 * last built window along with the Context and Activity passed in. The shared clickListener reads
 * those fields at click time, so a click acts on whatever the most recent getter stored. The
 * comment-type window wires the caller's own listener instead, and the bottom bar wires none.
 */
package com.soltavan.home.tools;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.MyApplication;
import com.soltavan.home.R;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.UserVO;

public class PopWindowUtil {
	private static PopWindowUtil popWindowUtil;

	private Context ctx;

	private Activity act;

	/**
	 * Overwritten by the comment-type, right-menu and dynamic getters; getBottomLayout uses a
	 * local window and leaves this field untouched.
	 */
	private PopupWindow popWindow;

	private ImageView topimg;

	/**
	 * Only getRightMenuPopWindow fills these views, using the current user's data.
	 */
	private TextView name_text,mobile_text,message_text,album_text,jygy_text,activity_text,more_text;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public static synchronized PopWindowUtil getInstance(){
		if(null == popWindowUtil){
			popWindowUtil = new PopWindowUtil();
		}
		return popWindowUtil;
	}

	/**
	 * 应用场景：评论类型筛选选择
	 */
	public PopupWindow getCommentTypePopWindow(Context ctx,
			OnClickListener clickListener,
			OnDismissListener dismissListener) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.comment_type_popwindow, null);
		// 创建一个PopuWindow对象
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow背景
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.transparent));
		popWindow.setFocusable(true);
		// Outside touches close the window only when this flag is combined with the background
		// drawable set above.
		popWindow.setOutsideTouchable(true);
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popWindow.update();
		TextView all_text = (TextView) view.findViewById(R.id.all_text);
		TextView my_pub_text = (TextView) view.findViewById(R.id.my_pub_text);
		TextView pl_my_text = (TextView) view.findViewById(R.id.pl_my_text);
		// The clickListener parameter shadows the field, so these views report to the caller's
		// listener rather than the built-in one.
		all_text.setOnClickListener(clickListener);
		my_pub_text.setOnClickListener(clickListener);
		pl_my_text.setOnClickListener(clickListener);
		popWindow.setOnDismissListener(dismissListener);
		return popWindow;
	}
	
	/**
	 * 应用场景：右侧菜单选择
	 */
	public PopupWindow getRightMenuPopWindow(Context ctx) {
		// Stored for the shared listener, which passes it to WindowsUtil when a menu item or the
		// header is tapped.
		this.ctx = ctx;
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.right_menu_view, null);
		// 创建一个PopuWindow对象
		popWindow = new PopupWindow(view,
				 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		// 设置PopupWindow背景
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.transparent));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.update();
		topimg = (ImageView) view.findViewById(R.id.top_img);
		name_text = (TextView) view.findViewById(R.id.name_text);
		mobile_text = (TextView) view.findViewById(R.id.mobile_text);
		message_text = (TextView) view.findViewById(R.id.main_radio_1);
		album_text = (TextView) view.findViewById(R.id.main_radio_2);
		jygy_text = (TextView) view.findViewById(R.id.main_radio_3);
		activity_text = (TextView) view.findViewById(R.id.main_radio_4);
		more_text = (TextView) view.findViewById(R.id.main_radio_5);
		LinearLayout top_layout = (LinearLayout) view.findViewById(R.id.top_layout);
		// These references resolve to the field listener, which is assigned during construction
		// and so is already set when any getter runs.
		top_layout.setOnClickListener(clickListener);
		message_text.setOnClickListener(clickListener);
		album_text.setOnClickListener(clickListener);
		jygy_text.setOnClickListener(clickListener);
		activity_text.setOnClickListener(clickListener);
		more_text.setOnClickListener(clickListener);
		// Any exception while loading the user or applying its values is printed, and the window
		// is still returned, with the header possibly only partly filled.
		try {
			UserVO user = Setting.getUser(ctx);
			name_text.setText(user.getName());
			mobile_text.setText(user.getMobile());
			imageLoader.displayImage(user.getFaceurl(), topimg, UIHeperUtil.getInstance().getImageOpt()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popWindow;
	}

	public PopupWindow getDynamicPopWindow(Context ctx, Activity act) {
		this.ctx = ctx;
		// The publish buttons navigate from act, while the menu and profile handlers navigate from
		// ctx.
		this.act = act;
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dynamic_pub_pop, null);
		// 创建一个PopuWindow对象
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow背景
		popWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.transparent));
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popWindow.update();
		GeneralButton diary_btn = (GeneralButton) view
				.findViewById(R.id.diary_btn);
		GeneralButton pz_btn = (GeneralButton) view.findViewById(R.id.pz_btn);
		GeneralButton czp_btn = (GeneralButton) view
				.findViewById(R.id.czp_btn);
		diary_btn.setOnClickListener(clickListener);
		pz_btn.setOnClickListener(clickListener);
		czp_btn.setOnClickListener(clickListener);
		return popWindow;
	}

	/**
	 * No listeners are attached and the window is not stored, so the caller must reach the
	 * layout's views through getContentView() and dismiss the window itself.
	 */
	public PopupWindow getBottomLayout(Context ctx) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.detail_operation_layout, null);
		PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.color.transparent));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.update();
		return popupWindow;
	}
	
	/**
	 * Dispatches on the tapped view's id: menu items and the header navigate through ctx, and the
	 * publish buttons through act.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_radio_1:
			case R.id.main_radio_2:
			case R.id.main_radio_3:
			case R.id.main_radio_4:
			case R.id.main_radio_5:
				// Menu items call the app manager's exit, then open the main screen with the
				// tapped id; this popup is not dismissed here.
				MyApplication.getAppManager().exit();
				WindowsUtil.getInstance().goMainActivity(ctx,v.getId(),false);
				break;
			case R.id.top_layout:
				WindowsUtil.getInstance().goProfileInfoActivity(ctx);
				break;
			// Only the three publish buttons dismiss popWindow first, and that field holds the
			// dynamic window only while no other getter has run since.
			case R.id.pz_btn:
				popWindow.dismiss();
				WindowsUtil.getInstance().goUploadPhotoActivity(act);
				break;
			case R.id.diary_btn:
				popWindow.dismiss();
				WindowsUtil.getInstance().goWriteDiaryActivity(act);
				break;
			case R.id.czp_btn:
				popWindow.dismiss();
				WindowsUtil.getInstance().goSelectPictureActivity(act);
				break;
			}
		}

	};
	
}
