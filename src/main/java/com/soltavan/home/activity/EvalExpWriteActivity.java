/*
 * Lets the user write an evaluation experience text for a category and send it to the server. The
 * ExpParentVO from the intent extras supplies the entry key, category and starting text. A text
 * watcher keeps a remaining-count label based on 100 characters, and the title's right button
 * submits. After a successful reply the screen closes and opens the list for the same category.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.soltavan.home.R;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.ExpParentVO;

import org.json.JSONObject;

public class EvalExpWriteActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton title_left;
	private TextView title_right;
	private LoadControler mLoadControler = null;
	private EditText content_edit;
	private TextView num_text;

	/**
	 * Entry from the intent extras; both the request and the return to the list read it, so the
	 * extras must carry it.
	 */
	private ExpParentVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eval_exp_write_view);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		num_text = (TextView) findViewById(R.id.num_text);
		content_edit = (EditText) findViewById(R.id.content_edit);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			vo = (ExpParentVO) bundle.getSerializable("vo");
			// Prefills the editor with the entry's existing text.
			content_edit.setText(vo.ExpContent);
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is 100 minus the current length; for example, 30 characters give 70.
				num_text.setText("心得可输入" + (100 - s.length()) + "字");
			}
		});
	}

	/**
	 * 编写评测心得;
	 */
	private void writeEvalExpParent() {

		String conString = content_edit.getText().toString();

		// Empty text only shows a toast, and no request is sent.
		if (TextUtils.isEmpty(conString)) {
			UIHeperUtil.show(getApplicationContext(), "心得内容不能为空");
		} else {
			try {
				JSONObject paramObj = new JSONObject();
				// The key is sent as received, so the empty key from the list screen goes out
				// unchanged.
				paramObj.put("pk_Exp", vo.pk_Exp);
				paramObj.put("pk_Cate", vo.pk_Cate);
				paramObj.put("Content", conString);

				mLoadControler = WsFactory.getWsByJava(getApplicationContext())
						.writeEvalExpParent(
								new RequestMap("param", paramObj.toString()),
								requestListener, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			UIHeperUtil.log("success " + actionId, response);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (ResultUtil.getInstance().checkResult(response,getApplicationContext())) {
				// The list is opened with the same category so it shows the entries the user came
				// from.
				finish();
				WindowsUtil.getInstance().goEvalExpListActivity(EvalExpWriteActivity.this, vo.pk_Cate);
			}
		}

		@Override
		public void onRequest() {
			// Shown when the request starts, and dismissed in both onSuccess and onError.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			writeEvalExpParent();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels any pending request so no reply reaches a destroyed activity.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	};
}
