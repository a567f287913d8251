/*
 * Collects the user's height, weight and head circumference and submits them for the logged-in
 * user. The save button calls submit, which checks the three fields in order and sends them
 * through setBodyInfo with this activity as the listener. onRequest shows the inherited progress
 * dialog, and onSuccess and onError dismiss it. The screen closes only when checkResult accepts
 * the response.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.soltavan.home.R;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;

import org.json.JSONObject;

/**
 * 完善身体信息
 * 
 */
public class PCSettingActivity extends BaseActivity implements View.OnClickListener,
		RequestManager.RequestListener {
	private ImageButton title_left;
	private EditText height_edit, weight_edit, head_circumference_edit;
	private GeneralButton save_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_setting_view);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		height_edit = (EditText) findViewById(R.id.height_edit);
		weight_edit = (EditText) findViewById(R.id.weight_edit);
		head_circumference_edit = (EditText) findViewById(R.id.head_circumference_edit);
		save_btn = (GeneralButton) findViewById(R.id.save_btn);
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	/**
	 * 提交身体信息
	 */
	private void submit() {
		// Values are sent exactly as typed text; no number parsing or range check happens here.
		String height = height_edit.getText().toString();
		String weight = weight_edit.getText().toString();
		String headCircuference = head_circumference_edit.getText().toString();
		// The first empty field stops the submit with its own toast; for example, a filled height
		// and an empty weight show only the weight prompt and nothing is sent.
		if (TextUtils.isEmpty(height)) {
			UIHeperUtil.show(getApplicationContext(), "请填写身高");
		} else if (TextUtils.isEmpty(weight)) {
			UIHeperUtil.show(getApplicationContext(), "请填写体重");
		} else if (TextUtils.isEmpty(headCircuference)) {
			UIHeperUtil.show(getApplicationContext(), "请填写头围");
		} else {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("UserId", Setting.getUser(getApplicationContext())
						.getPk_User());
				paramObj.put("BodyHeight", height);
				paramObj.put("BodyWeight", weight);
				paramObj.put("BodyHeadSize", headCircuference);

				// This activity is both caller and listener, so the callbacks below handle the
				// progress dialog and the result for action id 0.
				WsFactory.getWsByJava(this).setBodyInfo(
						new RequestMap("param", paramObj.toString()), this, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.save_btn:
			submit();
			break;
		}
	}

	@Override
	public void onRequest() {
		// The isShowing check keeps a repeated request callback from showing the dialog twice.
		if (!progressDialog.isShowing()) {
			progressDialog.setMessage("正在提交数据...");
			progressDialog.show();
		}
	}

	@Override
	public void onSuccess(String response, String url, int actionId) {
		progressDialog.dismiss();
		// When checkResult fails, the screen and its inputs stay open so the user can correct them
		// and save again.
		if (ResultUtil.getInstance().checkResult(response, getApplicationContext())) {
			finish();
		}
	}

	@Override
	public void onError(String errorMsg, String url, int actionId) {
		progressDialog.dismiss();
	}
}
