/*
 * Hosts five tab fragments behind a radio group, shows red badges on four tabs, and re-runs login
 * at startup to choose the next screen and offer an update. onCreate builds the fragments, binds
 * the views, shows the message tab at index 0 and then applies the launch intent's extras;
 * onNewIntent applies later extras the same way. Checking a tab swaps the container fragment,
 * clears that tab's badge and writes the badge flags back through Setting. Back presses go to the
 * current fragment's own stack first, then need a second press within three seconds to exit.
 */
package com.soltavan.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soltavan.home.MyApplication;
import com.soltavan.home.R;
import com.soltavan.home.fragment.ActivitiesFragement;
import com.soltavan.home.fragment.AlbumFragement;
import com.soltavan.home.fragment.BaseFragment;
import com.soltavan.home.fragment.HomeFragement;
import com.soltavan.home.fragment.MessageFragement;
import com.soltavan.home.fragment.MoreFragement;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.MyRadio;
import com.soltavan.home.vo.MenuRedVO;
import com.soltavan.home.vo.PhotoVO;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Fragment now in the container and its tab index (0 to 4); the index picks the slide
	 * direction and the fragment receives back presses.
	 */
	BaseFragment mCurrentFragment;
	int mCurrentFragmentIndex;

	MessageFragement messageFragment;
	AlbumFragement albumFragment;
	BaseFragment homeFragment;
	BaseFragment activitiesFragment;
	MoreFragement moreFragment;
	private Context ctx;
	private MyRadio main_radio_1;
	private MyRadio main_radio_2;
	private MyRadio main_radio_3;
	private MyRadio main_radio_4;
	private MyRadio main_radio_5;
	RadioGroup rg;
	/**
	 * Extras read by refreshData and kept in fields so the delayed runnable reads them after
	 * refreshData returns.
	 */
	int checkId;
	int viewId;
	UserVO user;
	MenuRedVO redvo;
	private HttpUtil httpUtil;
	PhotoVO vo;
	/**
	 * True only during the 3000 ms after a first back press on an empty stack.
	 */
	boolean isPressedBackKey;
	/**
	 * Created by loginLoader when the server reports a version; clickListener's ok and cancel
	 * cases dismiss it.
	 */
	Dialog versionDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// Fragments must exist before initView, because the loaders it starts call messageFragment
		// when they finish.
		initFragment();
		initView();
		// Must run before refreshData, which reads mCurrentFragment; once this sets it, a later
		// check of tab 1 hits the identity guard in replaceFragment and does nothing.
		replaceFragment(messageFragment, 0);
		refreshData(getIntent());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent rather than the launch one.
		setIntent(intent);
		refreshData(intent);
	}
	
	@Override
	public void initView() {
		rg = (RadioGroup) findViewById(R.id.main_radio_group);
		main_radio_1 = (MyRadio) findViewById(R.id.main_radio_1);
		main_radio_2 = (MyRadio) findViewById(R.id.main_radio_2);
		main_radio_3 = (MyRadio) findViewById(R.id.main_radio_3);
		main_radio_4 = (MyRadio) findViewById(R.id.main_radio_4);
		main_radio_5 = (MyRadio) findViewById(R.id.main_radio_5);
		rg.setOnCheckedChangeListener(this);
		// Only tab 1 gets a click listener; tapping an already checked radio fires no
		// checked-change event, so this click pops the message tab's stack.
		main_radio_1.setOnClickListener(clickListener);
		// loginLoader reads this user, so it has to be loaded before the loaders start.
		user = Setting.getUser(ctx);
		
		new AsyncDataLoader(loginLoader).execute();
		new AsyncDataLoader(menuRedLoader).execute();
		
	}
	/**
	 * Handles two extras shapes: an "id" that is a radio id, or a checkId/viewId pair that selects
	 * a tab and then opens a view inside it. Example: checkId = R.id.main_radio_2 and viewId = 3
	 * checks the album tab, and 300 ms later calls albumFragment.setPage(3).
	 */
	private void refreshData(Intent intent) {
		
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			if (bundle.containsKey("id")) {
				int id = bundle.getInt("id");
				if (id > 0) {
					rg.check(id);
					// rg.check runs onCheckedChanged straight away, so mCurrentFragment already
					// holds the checked tab's fragment; on the message tab one level of its stack
					// is popped.
					if (!mCurrentFragment.isBackStackEmpty() && rg.getCheckedRadioButtonId() == R.id.main_radio_1) {
						mCurrentFragment.onBackPressed();
					}
				}
				
			} else {
				checkId = bundle.getInt("checkId");
				viewId = bundle.getInt("viewId");
				
				rg.check(checkId);
				// replaceFragment only commits its transaction, so the delay gives the new
				// fragment time to attach before its methods are called.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						switch (checkId) {
						case R.id.main_radio_1:
							messageFragment.goSecondView(getApplicationContext(), viewId);
							break;
						case R.id.main_radio_2:
							albumFragment.setPage(viewId);
							break;
						default:
							break;
						}
					}
				},300);
			}
		}
	}
	/**
	 * Asks /GetMenuRed for the badge flags; it stores them only when the result passes the check,
	 * then always reads them back from Setting, so a failed request still shows the cached flags.
	 * Tab 5 has no badge.
	 */
	private AsyncDataLoader.Callback menuRedLoader = new AsyncDataLoader.Callback() {
		String result;
		public void onPrepare() {
		}
		public void onStart() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("pk_MenuRed", 1);
				result = httpUtil.post("/GetMenuRed", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public void onFinish() {
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				MenuRedVO vo = JsonResultUtil.getInstance()
						.json2MenuRedVO(result);
				Setting.setMenuRed(ctx, vo);
			}
			 MenuRedVO vo =Setting.getMenuRed(ctx);
			main_radio_1.setIsRed(vo.isMessage());
			main_radio_2.setIsRed(vo.isAlbum());
			main_radio_3.setIsRed(vo.isCommonEdu());
			main_radio_4.setIsRed(vo.isActivity());
			messageFragment.refreshMenuRed(getApplicationContext());
			
		}
	};
	/**
	 * Logs in again with the stored mobile, password, version code and user key. On a valid
	 * result, isBinding "0" opens account binding with an empty list, "1" stores the first
	 * returned user, may show the update dialog and starts push, and any other value opens account
	 * switching with every returned user.
	 */
	private AsyncDataLoader.Callback loginLoader = new AsyncDataLoader.Callback() {
		String result;
		public void onPrepare() {
		}

		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("LoginID", user.getMobile());
				paramObj.put("LoginPwd", user.getPwd());
				paramObj.put("VersionNo", UIHeperUtil.getVersionCode(ctx));
				paramObj.put("Bindpk_User", user.getPk_User());
				result = httpUtil.post("/Login", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onFinish() {
			try {
				if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
					WindowsUtil.getInstance().goMainActivity(ctx);
					ArrayList<UserVO> data = JsonResultUtil.getInstance()
							.getLoginUsers(result,
									Setting.getIsZdLogin(ctx),user.getPwd());
					Setting.putUser(ctx, user);
					// 验证绑定
					String isBinding = JsonUtils.getString("isBinding", result);
					if (isBinding.equals("0")) {
						// 未绑定
						WindowsUtil.getInstance().goBindingAccountActivity(
								ctx, user.getMobile(), new ArrayList<UserVO>());
					} else if (isBinding.equals("1")) {
						// 已绑定
						UserVO user = data.get(0);
						Setting.putUser(ctx, user);

						String NewVersionNo = JsonUtils.getString("VersionName",
								result);
					
						UIHeperUtil.log("VersionName", NewVersionNo);
						
						if (!TextUtils.isEmpty(NewVersionNo)) {
							
							String DownloadUrl = JsonUtils.getString("DownloadUrl", result);
							String VersionMemo = JsonUtils.getString("VersionMemo", result);
							
							// The PhotoVO carries the download for the ok button: key -1, a title,
							// and the download URL as its path.
							vo = new PhotoVO();
							vo.setPk_Image(-1);
							vo.setImageName("版本更新");
							vo.setImagePath(DownloadUrl);
							versionDialog = AlertUtil.getInstance().getVersionDialog(ctx, "版本更新(" + NewVersionNo
									+ ")", VersionMemo, clickListener);
							versionDialog.show();
						}
						// 开启极光推送
						getApp().initJPush();
					} else {
						// 切换账号
						WindowsUtil.getInstance().goChangeAccountActivity(ctx,
								user.getMobile(), user.getPwd(), data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 点击监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_radio_1:
				if (!messageFragment.isBackStackEmpty()) {
					messageFragment.onBackPressed();
				}
				
				break;
			case R.id.ok_btn:
				// 版本更新
				versionDialog.dismiss();
				// vo is null until loginLoader has built an update.
				if (null != vo) {
					WindowsUtil.getInstance().goResLoadService(ctx, vo);
				}
				break;
			case R.id.cancle_btn:
				versionDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void setListener() {
	}

	/**
	 * Each fragment is created once; the null checks keep existing instances if this runs again.
	 */
	private void initFragment() {

		if (null == messageFragment)
			messageFragment = new MessageFragement();
		if (null == albumFragment)
			albumFragment = new AlbumFragement();
		if (null == homeFragment)
			homeFragment = new HomeFragement();
		if (null == activitiesFragment)
			activitiesFragment = new ActivitiesFragement();
		if (null == moreFragment)
			moreFragment = new MoreFragement();
	}

	private void replaceFragment(BaseFragment fragment, int index) {
		// rg.check() reports the change more than once; replacing a fragment by itself would drop it
		if (fragment == mCurrentFragment) return;
				
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// A higher index slides with fragment_in/out, a lower or equal one with left2right.
		// Example: album (1) to more (4) uses fragment_in/out; more (4) back to message (0) uses
		// left2right.
		if (index > mCurrentFragmentIndex) {
			ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
		} else {
			ft.setCustomAnimations(R.anim.left2right_in, R.anim.left2right_out);
		}
		
		
		ft.replace(R.id.main_container, fragment);
		ft.commit();
		
		mCurrentFragment = fragment;
		mCurrentFragmentIndex = index;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every label is reset to white first, then only the checked tab is highlighted below.
		main_radio_1.setTextColor(ctx.getResources().getColor(R.color.white));
		main_radio_2.setTextColor(ctx.getResources().getColor(R.color.white));
		main_radio_3.setTextColor(ctx.getResources().getColor(R.color.white));
		main_radio_4.setTextColor(ctx.getResources().getColor(R.color.white));
		main_radio_5.setTextColor(ctx.getResources().getColor(R.color.white));
		// The selected tab's flag is cleared in this copy and saved at the end, so its badge stays
		// off when menuRedLoader falls back to the cached flags.
		redvo = Setting.getMenuRed(ctx);
		switch (checkedId) {
		case R.id.main_radio_1:
			main_radio_1.setTextColor(ctx.getResources().getColor(
					R.color.radio_s_text));
			
			redvo.setMessage(false);
			main_radio_1.setIsRed(false);
			replaceFragment(messageFragment, 0);
			break;
		case R.id.main_radio_2:
			redvo.setAlbum(false);
			main_radio_2.setIsRed(false);
			main_radio_2.setTextColor(ctx.getResources().getColor(
					R.color.radio_s_text));
			replaceFragment(albumFragment, 1);
			break;
		case R.id.main_radio_3:
			redvo.setCommonEdu(false);
			main_radio_3.setIsRed(false);
			main_radio_3.setTextColor(ctx.getResources().getColor(
					R.color.radio_s_text));
			replaceFragment(homeFragment, 2);
			break;
		case R.id.main_radio_4:
			redvo.setActivity(false);
			main_radio_4.setIsRed(false);
			main_radio_4.setTextColor(ctx.getResources().getColor(
					R.color.radio_s_text));
			
			replaceFragment(activitiesFragment, 3);
			break;
		case R.id.main_radio_5:
			main_radio_5.setTextColor(ctx.getResources().getColor(
					R.color.radio_s_text));
			replaceFragment(moreFragment, 4);
			break;
		default:
			break;
		}
		Setting.setMenuRed(ctx, redvo);
		
	}

	@Override
	public void onBackPressed() {
		// Only an empty fragment stack lets the back key start the exit sequence.
		if (mCurrentFragment.isBackStackEmpty()) {
			pressBackKey();
		} else {
			mCurrentFragment.onBackPressed();
		}
	}
	
	/**
	 * The first press sets the flag, shows a toast and clears the flag after 3000 ms; a second
	 * press inside that window finishes this activity and every activity the application manager
	 * holds.
	 */
	private void pressBackKey() {
		
		if (!isPressedBackKey) {
			isPressedBackKey = true;
			Toast.makeText(ctx, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isPressedBackKey = false;
				}
			}, 3000);
		} else {
			finish();
			MyApplication.getAppManager().finishAllActivity();
		}
	}
}
