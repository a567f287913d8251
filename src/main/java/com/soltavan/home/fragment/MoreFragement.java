/*
 * Builds the account menu page: a header with the stored user's avatar, name and mobile, plus rows
 * that open other screens, clear cached files or log out. The view is inflated and wired once,
 * then reused on later onCreateView calls. onResume reloads the header from stored settings every
 * time the page comes back. Clicks are routed by view id through one shared listener; the cache
 * clear runs through AsyncDataLoader, and logout resets stored session values before finishing all
 * activities and opening the login screen.
 */
package com.soltavan.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.activity.BaseActivity;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.CircularImage;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.UserVO;

public class MoreFragement extends BaseFragment{
	
	/**
	 * Kept across onCreateView calls so inflation and listener wiring happen only once.
	 */
	private View mView;
	private CircularImage top_img;//头像
	private TextView name_text;//姓名
	private TextView account_text;//账号
	private GeneralButton login_out_btn;//退出按钮
	private LinearLayout profile_info_layout;//个人资料
	private LinearLayout change_account_layout;//切换宝贝
	private LinearLayout settings_layout;//系统设置
	private LinearLayout feed_back_layout;//意见反馈
	private LinearLayout function_introduction_layout;//功能介绍
	private LinearLayout about_layout;//关于我们
	private LinearLayout clear_buffer_layout;//清除缓存
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call inflates and wires the views; refresh is left to onResume, which always
		// follows.
		if(null == mView){
			initView(inflater);
			setListener();
		}else{
			// A reused view may still be attached to its former parent and must then be detached before
			// being returned, since a view can have only one parent.
			ViewGroup vg = (ViewGroup)mView.getParent(); 
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}
	
	/**
	 * Reloading on every resume lets the header pick up user data stored while another screen was
	 * in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	private void initView(LayoutInflater inflater){
		mView = inflater.inflate(R.layout.more_main_view, null);
		top_img = (CircularImage)mView.findViewById(R.id.top_img);
		name_text = (TextView)mView.findViewById(R.id.name_text);
		account_text = (TextView)mView.findViewById(R.id.account_text);
		login_out_btn = (GeneralButton)mView.findViewById(R.id.login_out_btn);
		profile_info_layout = (LinearLayout)mView.findViewById(R.id.profile_info_layout);
		change_account_layout = (LinearLayout)mView.findViewById(R.id.change_account_layout);
		settings_layout = (LinearLayout)mView.findViewById(R.id.settings_layout);
		about_layout = (LinearLayout)mView.findViewById(R.id.about_layout);
		function_introduction_layout = (LinearLayout)mView.findViewById(R.id.function_introduction_layout);
		feed_back_layout = (LinearLayout)mView.findViewById(R.id.feed_back_layout);
		clear_buffer_layout = (LinearLayout)mView.findViewById(R.id.clear_buffer_layout);
	}
	
	/**
	 * With no stored user the header views keep whatever they showed before.
	 */
	public void refresh(){
	  UserVO user = Setting.getUser(getActivity());
		if (user != null) {
			imageLoader.displayImage(user.getFaceurl(), top_img, UIHeperUtil.getInstance().getImageOpt());//加载头像
			name_text.setText(user.getName());
			account_text.setText(user.getMobile());
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case  R.id.profile_info_layout:
				WindowsUtil.getInstance().goProfileInfoActivity(getActivity());
				break;
			case  R.id.change_account_layout:
				WindowsUtil.getInstance().goChangeAccountActivity(getActivity());
				break;
			case  R.id.settings_layout:
				WindowsUtil.getInstance().goSiteActivity(getActivity());
				break;
			case  R.id.about_layout:
				WindowsUtil.getInstance().goWebViewActivity(getActivity(),"关于我们","http://mobile.homeapp.example:81/About/Index");
				break;
			case  R.id.function_introduction_layout:
				WindowsUtil.getInstance().goWebViewActivity(getActivity(),"功能介绍","http://mobile.homeapp.example:81/About/Intro");
				break;
			case  R.id.feed_back_layout:
				WindowsUtil.getInstance().goFeedBackActivity(getActivity());
				break;
			case  R.id.clear_buffer_layout:
				// Deleting the cached files runs through AsyncDataLoader with asyncCallback rather
				// than inside the click handler.
				new AsyncDataLoader(asyncCallback).execute();
				break;
			case  R.id.login_out_btn:
				UserVO user = Setting.getUser(getActivity());
				// The mobile and password are copied before putUser replaces the stored user, so
				// the login screen still receives the old credentials.
				String mobile = new String(user.getMobile());
				String pwd = new String(user.getPwd());
				AlbumVO vo = new AlbumVO();
				vo.setmName("");
				vo.setPk_Album(0);
				vo.setMemo("");
				// The stored album is replaced by an empty one with id 0, and the dynamic, user
				// key and user entries are reset, so nothing from this session stays selected.
				Setting.setAlbum(getActivity(), vo);
				Setting.setDynamic(getActivity(), "");
				Setting.setSecretKey(getActivity(), "1");
				Setting.SetPkUser(getActivity(), "");
				Setting.putUser(getActivity(), new UserVO());
				((BaseActivity) getActivity()).getApp().finishAllActivity();
				WindowsUtil.getInstance().goLoginActivity(getActivity(),mobile,pwd);
				break;
			}
		}
	};
	
	private AsyncDataLoader.Callback asyncCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			// All three deletes share one try, so an exception in one skips those after it and is
			// only printed. The first directory lies inside the second.
			try {
				FileUtil.deleteDir(FileUtil.getSdcardrootpath() + "/home_/file//image/");
				FileUtil.deleteDir(FileUtil.getSdcardrootpath() + "/home_/file/");
				FileUtil.deleteDir(FileUtil.getSdcardrootpath() + "/home_/topimg/");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			// Shows a "cache cleared" message once the loader finishes.
			UIHeperUtil.show(getActivity(), "缓存已清除");
		}
	};
	
	/**
	 * Each clickable view shares clickListener, which tells them apart by id.
	 */
	private void setListener() {
		top_img.setOnClickListener(clickListener);
		login_out_btn.setOnClickListener(clickListener);
		profile_info_layout.setOnClickListener(clickListener);
		change_account_layout.setOnClickListener(clickListener);
		settings_layout.setOnClickListener(clickListener);
		about_layout.setOnClickListener(clickListener);
		function_introduction_layout.setOnClickListener(clickListener);
		feed_back_layout.setOnClickListener(clickListener);
		clear_buffer_layout.setOnClickListener(clickListener);
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
}
