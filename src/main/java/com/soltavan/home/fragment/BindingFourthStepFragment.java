/*
 * Final binding step: lists the accounts passed to the constructor through a SelectUserAdapter and
 * logs in as the chosen one. The login button requires a user whose pk_User is above 0.
 * loginCallback then posts the mobile, password, secret key, app version and that user's id to
 * /Login. On success the password is set on the chosen user and it is saved through Setting. All
 * activities are then finished and the main screen is opened. The constructor also builds the
 * HttpUtil used by the request.
 */
package com.soltavan.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltavan.home.MyApplication;
import com.soltavan.home.R;
import com.soltavan.home.adapter.SelectUserAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.DeviceUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BindingFourthStepFragment extends BaseFragment{
	private MListView listView;
	private GeneralButton login_btn;
	private TextView binding_text;
	private View mView;
	private Context ctx;
	private String mobile,password,from;
	private SelectUserAdapter adapter;
	private ArrayList<UserVO> data = new ArrayList<UserVO>();
	private HttpUtil httpUtil;
	/**
	 * Account taken from the adapter on the last login tap; loginCallback reads it in both onStart
	 * and onFinish.
	 */
	UserVO user;
	
	
	public BindingFourthStepFragment(Context ctx,ArrayList<UserVO> data,String mobile,String password,String from) {
		this.ctx = ctx;
		this.data= data;
		this.mobile = mobile;
		this.password = password;
		this.from=from;
		httpUtil = new HttpUtil(ctx);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; later calls detach it from its old parent, because
		// a view can have only one parent.
		if (mView == null) {
			initView(inflater);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.binding_account_fourth_view, null);
		listView = (MListView)mView.findViewById(R.id.listView);
		login_btn = (GeneralButton)mView.findViewById(R.id.login_btn);
		binding_text = (TextView)mView.findViewById(R.id.binding_text);
		
		// equals is called on from itself, so from must not be null; the value "forgetpwd"
		// switches the heading text.
		if(from.equals("forgetpwd")){
			binding_text.setText("密码重置成功！");
		}
		
		adapter = new SelectUserAdapter(ctx, data);
		listView.setAdapter(adapter);
		
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});
	}
	
	private void login() {
		user = adapter.getUser();
		// A pk_User of 0 or less counts as no account chosen, and a prompt is shown instead of a
		// request.
		if (user.getPk_User()>0) {
			new AsyncDataLoader(loginCallback).execute();
		}else{
			UIHeperUtil.show(ctx,"请选择默认登录的账号");
		}
	}
	
	private AsyncDataLoader.Callback loginCallback = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("LoginID",mobile);
				paramObj.put("LoginPwd", password);
				paramObj.put("secret_key", Setting.getSecretKey(ctx));
				paramObj.put("VersionNo", DeviceUtil.getVersionName(ctx));
				// Bindpk_User tells the login request which listed account to bind to.
				paramObj.put("Bindpk_User", user.getPk_User());
				result = httpUtil.post("/Login", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				
				// The password is put on the user before saving, so the stored user carries it.
				user.setPwd(password);
				Setting.putUser(ctx, user);
				((MyApplication) getActivity().getApplication()).finishAllActivity();
				getActivity().finish();
				WindowsUtil.getInstance().goMainActivity(ctx);
			} 
			 
		}
	};
	
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
	
}
