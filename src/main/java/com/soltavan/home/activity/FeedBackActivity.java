/*
 * Sends the text typed into content_edit to /Feedback when the title's right button is tapped, and
 * closes the screen once the reply passes checkResultOnStart. The send button hides the keyboard
 * first; empty text only shakes the field with a hint.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	private Context ctx;

	private ImageButton title_left;
	private TextView title_right;
	private EditText content_edit;

	private HttpUtil httpUtil;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				submit();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();

	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		content_edit = (EditText) findViewById(R.id.content_edit);

	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
	}

	/**
	 * Empty text never reaches the network; the field shakes instead.
	 */
	private void submit() {
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.shakeTip(ctx, "请填写反馈内容", content_edit);
		} else {
			new AsyncDataLoader(asyncCallback).execute();
		}
	}

	/**
	 * onStart builds the request from the field's current text; onFinish reads result, which keeps
	 * its previous value if the post throws.
	 */
	private AsyncDataLoader.Callback asyncCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("Content", content_edit.getText().toString());
				result = httpUtil.post("/Feedback", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			// On success a toast is shown and the activity finishes; otherwise the screen stays
			// open so the user can try again.
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				UIHeperUtil.show(ctx, "提交成功");
				finish();
			}
		}
	};


}
