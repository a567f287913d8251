/*
 * Shows the app name and the installed version name, and closes when the title-bar back button is
 * tapped.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.DeviceUtil;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {
	private ImageButton title_left;
	private TextView name_text, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		// The views are looked up in about_view, so this must run after setContentView.
		title_left = (ImageButton) findViewById(R.id.title_left);
		name_text = (TextView) findViewById(R.id.name_text);
		text = (TextView) findViewById(R.id.text);
		name_text.setText(R.string.app_name);
		// A version name of 1.2 shows as "版本 1.2".
		text.setText("版本 " + DeviceUtil.getVersionName(this));
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
