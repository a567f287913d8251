/*
 * Collects a new login password for the accounts shown in a list and binds them in one request.
 * The constructor wraps the given users in an AccountAdapter, and onCreateView inflates the layout
 * once and reuses it afterwards. setPwd checks the two password fields and, when they pass, runs
 * setpwdCallback. Its onPrepare turns the adapter's users into a comma-joined id string, and
 * onStart posts that string with the password to /BindingUser. On a good result, onFinish posts an
 * EventBus event carrying those users.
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
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BindingThirdStepFragment extends BaseFragment{

	private Context ctx;
	private String mobile;
	HttpUtil httpUtil;
	
	private View mView;
	private MListView listView;
	private TextView tmobile_text;
	private EditText pwd_edit , sure_pwd_edit;
	
	private AccountAdapter adapter;
	
	ArrayList<UserVO> data = new ArrayList<>();
	/**
	 * Filled in onPrepare with the same users whose ids go into UserList, in the same order, so
	 * the event payload matches what was sent.
	 */
	ArrayList<UserVO> selectedData = new ArrayList<>();
	
	/**
	 * The adapter is built here, before any view exists, so that initView can attach it to the
	 * list.
	 */
	public BindingThirdStepFragment( ArrayList<UserVO> data , HttpUtil httpUtil , Context ctx){
		this.data = data ;
		this.httpUtil = httpUtil;
		this.ctx = ctx;
		adapter = new AccountAdapter(this.ctx, data);
	}
	
	
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd(){
		return pwd_edit.getText().toString();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// The view is inflated once and cached. On later calls it is detached from its old parent
		// first, because Android will not add a view that still has a parent.
		if (mView == null){
			initView(inflater);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}
	
	public void setPwd(){
		// An empty first field is reported before any mismatch, even when the confirm field also
		// differs. The request starts only when both checks pass.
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
		String UserList = "";
		
		@Override
		public void onPrepare() {
			// start from scratch so a retry does not append to the previous attempt
			UserList = "";
			selectedData.clear();
			// Read as a map from user id to user. HashMap iteration order applies, so the ids are
			// not sorted.
			HashMap<Long, UserVO> map =  adapter.getUsers();  
			
	        Iterator<Map.Entry<Long, UserVO>> iter = map.entrySet().iterator();  
	        while (iter.hasNext()) {  
	            Map.Entry<Long, UserVO> entry = iter.next();  
	            Long key = entry.getKey();  
	            UserVO val = entry.getValue();  
	            selectedData.add(val);
	            // Each id is followed by a comma, so ids 12 and 34 give "12,34,", and the check
	            // below trims the last comma to leave "12,34".
	            UserList = UserList + key+",";
	        }  
	        // With no users the string stays empty and is not trimmed, since substring(0, -1)
	        // would throw.
	        if (!TextUtils.isEmpty(UserList)){
	        	UserList = UserList.substring(0 , UserList.length()-1);
	        }
		}

		@Override
		public void onStart() {
			try {
				// Sends the id string built in onPrepare, so onPrepare must run before this.
				// isBound is fixed at 1. Exceptions are printed and not rethrown.
				JSONObject paramObj = new JSONObject();
				paramObj.put("UserList", UserList);
				paramObj.put("isBound", 1);
				paramObj.put("LoginPwd", pwd_edit.getText().toString());
				result = httpUtil.post("/BindingUser", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// On success the event uses R.id.title_right as its click id and carries selectedData,
			// the users just sent.
			if (ResultUtil.getInstance().checkResult(result, ctx)){
				EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(R.id.title_right).setObj(selectedData).build());
			}
				
		}
		
	};
	
	private void initView(LayoutInflater inflater){
		mView = inflater.inflate(R.layout.binding_account_third_step_view, null);
		listView =(MListView)mView.findViewById(R.id.listView);
		tmobile_text = (TextView)mView.findViewById(R.id.tmobile_text);
		
		pwd_edit = (EditText)mView.findViewById(R.id.pwd_edit);
		sure_pwd_edit = (EditText)mView.findViewById(R.id.sure_pwd_edit);
		
		 
		listView.setAdapter(adapter);
		
		// mobile is read only here, at first inflation, so setMobile must be called before the
		// view is first created for the number to appear.
		tmobile_text.setText("绑定后可用("+mobile+")切换登陆以上账号");
		
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
	
	
	
}
