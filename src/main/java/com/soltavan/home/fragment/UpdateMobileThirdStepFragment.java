/*
 * Final step of changing the mobile number: lists the accounts passed in, lets the user choose a
 * password, and posts the selected account ids, the new number and the password to /UpdateMobile.
 * updateMobile checks that the password is filled in and typed the same way twice before it starts
 * the request. On a successful response, the stored user gets the new mobile and password and the
 * hosting activity closes. setMobile must be called before the view is created, because the number
 * is written into the hint text only once, at inflation, and is also sent in the request.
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
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.AccountAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UpdateMobileThirdStepFragment extends BaseFragment {

	ArrayList<UserVO> data = new ArrayList<UserVO>();

	HttpUtil httpUtil;

	private Context ctx;

	private AccountAdapter adapter;

	/**
	 * The account list, HTTP helper and context come from the caller, and the adapter is built
	 * over that list straight away, before any view exists.
	 */
	public UpdateMobileThirdStepFragment(ArrayList<UserVO> data,
			HttpUtil httpUtil, Context ctx) {
		this.data = data;
		this.httpUtil = httpUtil;
		this.ctx = ctx;
		adapter = new AccountAdapter(this.ctx, data);
	}

	private MListView listView;

	private View mView;

	private TextView tmobile_text;

	private EditText pwd_edit;
	private EditText sure_pwd_edit;

	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Reads the first password field directly, so the view must already have been created.
	 */
	public String getPwd() {
		return pwd_edit.getText().toString();
	}

	/**
	 * Refilled with the chosen accounts each time a request is prepared.
	 */
	ArrayList<UserVO> selectedData = new ArrayList<UserVO>();

	@SuppressLint("ValidFragment")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mView == null) {
			initView(inflater);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}

	public void updateMobile() {
		// An empty password or a mismatch is reported by a toast and stops here; only matching,
		// non-empty passwords start the request.
		if (TextUtils.isEmpty(pwd_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "请设置密码");
		} else if (!pwd_edit.getText().toString()
				.equals(sure_pwd_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "两次输入的密码不一致");
		} else {
			new AsyncDataLoader(updateMobileCallback).execute();
		}
	}

	private void initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.binding_account_third_step_view,
				null);
		listView = (MListView) mView.findViewById(R.id.listView);
		tmobile_text = (TextView) mView.findViewById(R.id.tmobile_text);
		pwd_edit = (EditText) mView.findViewById(R.id.pwd_edit);
		sure_pwd_edit = (EditText) mView.findViewById(R.id.sure_pwd_edit);
		listView.setAdapter(adapter);
		tmobile_text.setText("绑定后可用(" + mobile + ")切换登陆以上账号");
	}

	private AsyncDataLoader.Callback updateMobileCallback = new AsyncDataLoader.Callback() {

		String result;
		String UserList = "";

		@Override
		public void onPrepare() {
			// Rebuild the comma-separated id list from the current selection
			UserList = "";
			// The selection comes from the adapter's map keyed by user id: with keys 7 and 9 the
			// loop builds "7,9," and the trailing comma is cut to give "7,9". The order follows
			// HashMap iteration, and an empty selection leaves an empty string.
			selectedData.clear();

			HashMap<Long, UserVO> map = adapter.getUsers();
			Iterator<Map.Entry<Long, UserVO>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Long, UserVO> entry = iter.next();
				Long key = entry.getKey();
				UserVO val = entry.getValue();
				selectedData.add(val);
				UserList += key + ",";
			}

			if (!TextUtils.isEmpty(UserList)) {
				UserList = UserList.substring(0, UserList.length() - 1);
			}
		}

		@Override
		public void onStart() {
			try {

				JSONObject paramObj = new JSONObject();
				paramObj.put("UserList", UserList);
				paramObj.put("Mobilephone", mobile);
				paramObj.put("LoginPwd", pwd_edit.getText().toString());
				result = httpUtil.post("/UpdateMobile", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// On success the stored user's mobile and password are updated and the hosting activity is closed.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				UserVO user = Setting.getUser(ctx);
				user.setMobile(mobile);
				user.setPwd(pwd_edit.getText().toString());
				Setting.putUser(ctx, user);
				getActivity().finish();
			}
		}

	};

	@Override
	public void refreshLeaveMsg() {

	}

	@Override
	public void onBackPressed() {
		
	}
}
