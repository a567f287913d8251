/*
 * Resets a forgotten password and then fetches the accounts for that mobile. The mobile comes from
 * the constructor and the verification code from setCode. setPwd validates the two password fields
 * and runs setpwdCallback, which posts the mobile, the new password and the code to /FindPassword.
 * Only on a good result does it start loadCallback, which posts to /MobGetUser, parses the users
 * and sends them in an EventBus event. The two requests therefore always run in that order, with
 * the second started from the first's onFinish.
 */
package com.soltavan.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ForgetPwdThirdStepFragment extends BaseFragment{

	private Context ctx;
	private String mobile;
	HttpUtil httpUtil;
	
	private View mView;
	
	private EditText pwd_edit , sure_pwd_edit;
	
	ArrayList<UserVO> data = new ArrayList<>();
	
	/**
	 * Sent as VerifyCode. It stays empty unless setCode is called before setPwd.
	 */
	private String code = "";
	
	public ForgetPwdThirdStepFragment(String mobile ,  HttpUtil httpUtil , Context ctx){
		
		
		this.httpUtil = httpUtil;
		this.ctx = ctx;
		this.mobile = mobile;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Inflated once. A reused view is detached from its old parent before it is returned
		// again.
		if (mView == null){
			initView(inflater);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public String getPwd(){
		return pwd_edit.getText().toString();
	}
	
	private void initView(LayoutInflater inflater){
		mView = inflater.inflate(R.layout.forget_pwd_third_view, null);
		pwd_edit = (EditText)mView.findViewById(R.id.pwd_edit);
		sure_pwd_edit = (EditText)mView.findViewById(R.id.sure_pwd_edit);
	}
	
	public void setPwd(){
		// Hides the keyboard for both fields first, then reports an empty password before checking
		// whether the two entries match.
		UIHeperUtil.getInstance().HideKeyboard(pwd_edit);
		UIHeperUtil.getInstance().HideKeyboard(sure_pwd_edit);
		if (TextUtils.isEmpty(pwd_edit.getText().toString())){
			UIHeperUtil.show(ctx, "请设置密码");
		} else if (!pwd_edit.getText().toString().equals(sure_pwd_edit.getText().toString())){
			UIHeperUtil.show(ctx, "两次输入的密码不一致");
		} else {
			new AsyncDataLoader(setpwdCallback).execute();
		}
	}
	
	private AsyncDataLoader.Callback setpwdCallback = new AsyncDataLoader.Callback() {

		String result;
		@Override
		public void onPrepare() {
	        
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("Mobilephone", mobile);
				paramObj.put("NewPwd", pwd_edit.getText().toString());
				paramObj.put("VerifyCode", code);
				result = httpUtil.post("/FindPassword", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// The user lookup starts only after the reset succeeds, so a failed check stops the
			// flow here.
			if (ResultUtil.getInstance().checkResult(result, ctx)){
				new AsyncDataLoader(loadCallback).execute();
			}
				
		}
		
	};
	
	private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback(){
		
		String result;
		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			
			try {
				JSONObject paramObj = new JSONObject();
				// Looks up the accounts by the same mobile used for the reset, with IsAll fixed at
				// 1.
				paramObj.put("Mobilephone", mobile);
				paramObj.put("IsAll", 1);
				result = httpUtil.post("/MobGetUser", paramObj);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			
			// Uses checkResultOnStart rather than checkResult. On success, data is replaced by the
			// parsed list, which becomes the event's payload with R.id.title_right as its click
			// id.
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)){
				data = JsonResultUtil.getInstance().getLoginUsers(result ,true, "");
				
				EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(R.id.title_right).setObj(data).build());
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
