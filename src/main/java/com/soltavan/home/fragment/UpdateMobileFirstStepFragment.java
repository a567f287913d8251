/*
 * First step of changing the account's mobile number: collects a phone number and an image code,
 * and shows that image from the server, keyed by a freshly generated keystr. Tapping the image
 * makes a new key and reloads the image. The caller must therefore read getKeystr after the last
 * tap so the key matches the image the user typed from.
 */
package com.soltavan.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.UIHeperUtil;

public class UpdateMobileFirstStepFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private View mView;

	private ImageView code_img;

	private EditText mobile_edit;
	private EditText code_edit;

	/**
	 * Empty until initView and replaced on each image tap.
	 */
	private String keystr = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused; on reuse it is first detached from its previous
		// parent.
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
		mView = inflater.inflate(R.layout.update_mobile_view, null);
		mobile_edit = (EditText) mView.findViewById(R.id.mobile_edit);
		code_img = (ImageView) mView.findViewById(R.id.code_img);
		code_edit = (EditText) mView.findViewById(R.id.code_edit);
		keystr = FileUtil.getUUIDName();
		imageLoader.displayImage("http://app.example:81/GetValiDateCode?keystr="
				+ keystr, code_img, UIHeperUtil.getInstance()
				.getImageOptNoMemory());

	}

	private void setListener() {
		code_img.setOnClickListener(this);
	}

	public String getMobile() {
		// Both getters hide their field's soft keyboard, so calling them also dismisses the
		// keyboard.
		UIHeperUtil.getInstance().HideKeyboard(mobile_edit);
		return mobile_edit.getText().toString();
	}

	public String getImageCode() {
		String code = code_edit.getText().toString();
		UIHeperUtil.getInstance().HideKeyboard(code_edit);
		return code;
	}

	public String getKeystr() {
		return keystr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_img:
			keystr = FileUtil.getUUIDName();
			imageLoader.displayImage("http://app.example:81/GetValiDateCode?keystr="
					+ keystr, code_img, UIHeperUtil.getInstance()
					.getImageOptNoMemory());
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
