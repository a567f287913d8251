/*
 * Shows a web page whose address and optional title arrive as the intent extras url and title.
 * When a title is given, the title bar displays it; without one the bar is hidden and a toast asks
 * for landscape viewing. UIHeperUtil.setWebView configures the WebView before loading, and nothing
 * loads when the intent carries no extras. The back button only finishes the activity.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;

/**
 * 浏览器
 */

public class WebViewActivity extends BaseActivity {
	private ImageButton title_left;
	private TextView title_text;// 标题
	private WebView webview;//浏览器
	private RelativeLayout title_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_view);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		webview=(WebView) findViewById(R.id.webview);
		title_layout=(RelativeLayout)findViewById(R.id.title_layout);
		Bundle bundle=getIntent().getExtras();
		// Without extras the title keeps its layout text and the WebView stays empty.
		if (bundle!=null) {
			String title=bundle.getString("title");
			if(!TextUtils.isEmpty(title)){
				title_text.setText(title);
			}else{
				title_layout.setVisibility(View.GONE);
				UIHeperUtil.show(getApplicationContext(), "请横屏观看");
			}
			UIHeperUtil.setWebView(webview);
			webview.loadUrl(bundle.getString("url"));
		}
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
