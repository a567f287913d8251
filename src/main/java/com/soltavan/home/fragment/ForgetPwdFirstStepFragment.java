/*
 * Shows a form for a mobile number, a name and an image validation code, as the first step of
 * password recovery. The code image is fetched from the server under a random keystr made with
 * FileUtil.getUUIDName, and tapping the image makes a new keystr and reloads it. Callers read the
 * entered values and the current keystr through the getters, which also hide the keyboard. The
 * typed code and getKeystr refer to the same image only when both are read after the last tap.
 */
package com.soltavan.home.fragment;

import android.os.Bundle;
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

public class ForgetPwdFirstStepFragment extends BaseFragment implements View.OnClickListener{

	
	private View mView;
	private TextView hint_text;
	private EditText mobile_edit , code_edit , name_edit;
	private ImageView code_img;
	private LinearLayout name_layout;
	
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	
	/**
	 * Empty until initView runs, and replaced on every tap on the code image.
	 */
	private String keystr = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		if (mView == null){
			initView(inflater);
			setListener();
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}
	
	public String getImageCode(){
		
		// The text is read before the keyboard is hidden. The returned code belongs to the image
		// last requested with getKeystr's value.
		String code = code_edit.getText().toString();
		
		UIHeperUtil.getInstance().HideKeyboard(code_edit);
		return code;
	}
	
	public String getKeystr(){
		return keystr;
	}
	
	public String getMobile(){
		
		UIHeperUtil.getInstance().HideKeyboard(mobile_edit);
		return mobile_edit.getText().toString();
	}
	
	public String getName(){
		UIHeperUtil.getInstance().HideKeyboard(mobile_edit);
		return name_edit.getText().toString();
	}
	
	private void initView(LayoutInflater inflater){
		mView = inflater.inflate(R.layout.update_mobile_view, null);
		hint_text = (TextView)mView.findViewById(R.id.hint_text);
		mobile_edit = (EditText)mView.findViewById(R.id.mobile_edit);
		name_edit = (EditText)mView.findViewById(R.id.name_edit);
		name_layout = (LinearLayout)mView.findViewById(R.id.name_layout);
		
		code_img = (ImageView)mView.findViewById(R.id.code_img);
		code_edit = (EditText)mView.findViewById(R.id.code_edit);
		
		// The name row is made visible here, so this step always shows the layout's name field.
		name_layout.setVisibility(View.VISIBLE);
		hint_text.setText("请输入您在幼儿园登记的号码");
		keystr = FileUtil.getUUIDName();
		// The image is requested with the new keystr as its query parameter, so each load asks for
		// a fresh code image.
		imageLoader.displayImage("http://app-server.example:81/GetValiDateCode?keystr=" + keystr, code_img , UIHeperUtil.getInstance().getImageOptNoMemory());
	}
	
	private void setListener(){
		code_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.code_img:
			// A new keystr replaces the old one before reloading, so a code typed for the previous
			// image no longer matches getKeystr.
			keystr = FileUtil.getUUIDName();
			imageLoader.displayImage("http://app-server.example:81/GetValiDateCode?keystr=" + keystr, code_img , UIHeperUtil.getInstance().getImageOptNoMemory());
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
	
	
	
}
