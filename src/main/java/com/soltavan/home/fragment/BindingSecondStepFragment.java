/*
 * Second binding step: takes the SMS code, counts down before a resend is allowed, and asks for an
 * image code before resending. runnable lowers time once a second through handler and keeps
 * send_btn disabled until the count runs out. sendCode shows the image-code row and, once that
 * field is filled, restarts the countdown and posts a first_btn click event. next checks the SMS
 * code and posts second_btn with the typed code. The event receiver can read getImageCode and
 * getKeystr and can supply the expected code through setCode.
 */
package com.soltavan.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.EventBusBean;

import de.greenrobot.event.EventBus;

public class BindingSecondStepFragment extends BaseFragment {

	private TextView mobile_text, time_text;
	private GeneralButton send_btn, second_btn;
	private Handler handler = new Handler();
	/**
	 * Seconds left in the countdown: from 120 the first tick shows 119 after one second, 0 is
	 * shown after 120 seconds, and the tick after that enables send_btn.
	 */
	private int time = 120;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private EditText code_edit,imagecode_edit;
	private View mView;
	private String mobile;
	/**
	 * Expected SMS code; while it is null or empty, next() skips the local comparison.
	 */
	private String code;
	private ImageView code_img;
	private LinearLayout imagecode_layout;
	/**
	 * Stays empty until an image is first requested.
	 */
	private String keystr = "";
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKeystr() {
		return keystr;
	}

	

	public String getImageCode() {
		String code = imagecode_edit.getText().toString();
		UIHeperUtil.getInstance().HideKeyboard(imagecode_edit);
		return code;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; later calls detach it from its old parent, because
		// a view can have only one parent.
		if (mView == null) {
			initView(inflater);
			setListener();
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.binding_account_first_second_view,
				null);
		mobile_text = (TextView) mView.findViewById(R.id.mobile_text);
		code_edit = (EditText) mView.findViewById(R.id.code_edit);
		send_btn = (GeneralButton) mView.findViewById(R.id.send_btn);
		time_text = (TextView) mView.findViewById(R.id.time_text);
		second_btn = (GeneralButton) mView.findViewById(R.id.second_btn);
		code_img=(ImageView)mView.findViewById(R.id.code_img);
		imagecode_edit=(EditText)mView.findViewById(R.id.imagecode_edit);
		imagecode_layout=(LinearLayout)mView.findViewById(R.id.imagecode_layout);

		mobile_text.setText("短信已发送至" + mobile);
		// The countdown first starts when the view is built.
		handler.postDelayed(runnable, 1000);
	}

	private void setListener() {
		send_btn.setOnClickListener(clickListener);
		second_btn.setOnClickListener(clickListener);
		code_img.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_btn:
				sendCode();
				break;
			case R.id.code_img:
				keystr=FileUtil.getUUIDName();
				imageLoader.displayImage("http://captcha.example:81/GetValiDateCode?keystr="+keystr,code_img,UIHeperUtil.getInstance().getImageOptNoMemory());
				break;
			case R.id.second_btn:
				next();
				break;

			default:
				break;
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			// Each tick above zero reposts itself; the tick that finds 0 enables the button and
			// posts nothing, which ends the chain.
			if (time > 0) {
				time--;
				send_btn.setEnabled(false);
				time_text.setText(String.valueOf(time));
				handler.postDelayed(this, 1000);
			} else {
				send_btn.setEnabled(true);
				handler.removeCallbacks(this);
			}
		}
	};

	private void sendCode() {
		// A new image is fetched only while the field is empty, so a code already typed keeps
		// pairing with its key.
		if(TextUtils.isEmpty(imagecode_edit.getText().toString())){
			keystr=FileUtil.getUUIDName();
			imageLoader.displayImage("http://captcha.example:81/GetValiDateCode?keystr="+keystr,code_img,UIHeperUtil.getInstance().getImageOptNoMemory());
		}
		// The image-code row becomes visible on any send tap.
		imagecode_layout.setVisibility(View.VISIBLE);
		
		if(TextUtils.isEmpty(imagecode_edit.getText().toString())){
			UIHeperUtil.show(getActivity(), "请输入图形验证码");
		}else{
			// The countdown restarts from 120 before the event is posted.
			time = 120;
			handler.postDelayed(runnable, 1000);
			// Uses the first_btn click id, the same event BindingFirstStepFragment posts.
			EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(R.id.first_btn).build());
		}	
	}

	private void next() {
		UIHeperUtil.getInstance().HideKeyboard(code_edit);
		if(TextUtils.isEmpty(code_edit.getText().toString())){
			UIHeperUtil.show(getActivity(), "请输入短信验证码");
		}else if(!TextUtils.isEmpty(code) && !code.equals(code_edit.getText().toString())){
			UIHeperUtil.show(getActivity(), "您输入的短信验证码有误");
		}else
			EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(R.id.second_btn).setObj(code_edit.getText().toString()).build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void refreshLeaveMsg() {

	}
}
