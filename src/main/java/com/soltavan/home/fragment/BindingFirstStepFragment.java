/*
 * First binding step: shows the mobile number, an image code requested under a freshly generated
 * key, and a field for typing that code. Tapping the image requests a new image under a new key.
 * Tapping the button checks that the field is not empty and posts a first_btn click event on the
 * default EventBus. getImageCode and getKeystr expose the typed code and the key the current image
 * was requested with, so a receiver reads them as a pair.
 */
package com.soltavan.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.EventBusBean;

import de.greenrobot.event.EventBus;

@SuppressLint("ValidFragment")
public class BindingFirstStepFragment extends BaseFragment{

	private EditText code_edit;
	private TextView mobile_text;
	private GeneralButton first_btn;
	private View mView;
	private String mobile;
	private ImageView code_img;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Key of the image now shown; it is replaced on every new image request, so a typed code
	 * matches only the latest key.
	 */
	private String keystr="";
	
	public BindingFirstStepFragment(String mobile,HttpUtil httpUtil) {
		this.mobile=mobile;
	}
	
	/**
	 * Reading the code also hides the keyboard for the field.
	 */
	public String getImageCode() {
		String code=code_edit.getText().toString();
		UIHeperUtil.getInstance().HideKeyboard(code_edit);
		return code;
	}
	
	public String getKeystr() {
		return keystr;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused; on later calls it is detached from its old parent
		// first, because a view can have only one parent.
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
		mView = inflater.inflate(R.layout.binding_account_first_step_view, null);
		mobile_text=(TextView)mView.findViewById(R.id.mobile_text);
		first_btn=(GeneralButton)mView.findViewById(R.id.first_btn);
		code_img=(ImageView)mView.findViewById(R.id.code_img);
		code_edit=(EditText)mView.findViewById(R.id.code_edit);
		mobile_text.setText(mobile);
		
		
		// A new key is generated before each image request and appended to the image URL.
		keystr=FileUtil.getUUIDName();
		imageLoader.displayImage("http://captcha.example:81/GetValiDateCode?keystr="+keystr,code_img,UIHeperUtil.getInstance().getImageOptNoMemory());
	}
	
	private void setListener() {
		first_btn.setOnClickListener(clickListener);
		code_img.setOnClickListener(clickListener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_btn:
				sendCode();
				break;
			case R.id.code_img:
				// A tap on the image replaces the key and the picture together, so any code typed
				// for the old image no longer pairs with getKeystr.
				keystr=FileUtil.getUUIDName();
				imageLoader.displayImage("http://captcha.example:81/GetValiDateCode?keystr="+keystr,code_img,UIHeperUtil.getInstance().getImageOptNoMemory());
				break;
			default:
				break;
			}
		}
	};
	
	private void sendCode(){
		// An empty field only shows a prompt; no event is posted.
		if(TextUtils.isEmpty(code_edit.getText().toString())){
			UIHeperUtil.show(getActivity(), "请填写图形验证码");
		}
		else
			EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(R.id.first_btn).build());
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
	
}
