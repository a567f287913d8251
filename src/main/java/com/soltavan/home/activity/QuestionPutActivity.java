/*
 * Lets the user write a new question with a title and content and posts it to the server. Each
 * title edit refreshes a counter showing the length against 20. The right title calls writeQA,
 * which refuses an empty title and otherwise sends the text as JSON. The listener shows progress
 * when the request starts. On a result accepted by checkResult it closes this screen and opens the
 * question list in own-questions mode.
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

import org.json.JSONObject;

public class QuestionPutActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton title_left;
	private TextView title_right,count_text;
	private EditText title_edit,content_edit;
	
	private LoadControler mLoadControler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_put_view);
		initView();
		setListener();
	}
	
	@Override
	public void initView() {
		title_left=(ImageButton) findViewById(R.id.title_left);
		title_right=(TextView) findViewById(R.id.title_right);
		count_text=(TextView) findViewById(R.id.count_text);
		title_edit=(EditText) findViewById(R.id.title_edit);
		content_edit=(EditText) findViewById(R.id.content_edit);
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		title_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the current length over 20, e.g. seven characters show 7/20.
				count_text.setText(s.length()+"/"+"20");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			writeQA();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 写问答
	 */
	private void writeQA(){
		// An empty title shows a prompt and sends nothing; the content may be empty.
		if (TextUtils.isEmpty(title_edit.getText().toString())) {
			UIHeperUtil.show(getApplicationContext(), "请描述你的问题");
		} else {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_QA", 0);
				paramObj.put("Title",
						title_edit.getText().toString());
				paramObj.put("Content",
						content_edit.getText().toString());
				// The action id 0 is passed along, but onSuccess handles every success the same
				// way.
				mLoadControler = WsFactory.getWsByJava(getApplicationContext())
						.writeQA(new RequestMap("param", paramObj.toString()),
								requestListener, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			progressDialog.dismiss();
			UIHeperUtil.log("writeQA", "response");
			if (ResultUtil.getInstance().checkResult(response,
					getApplicationContext())) {
				// Finishing before opening the list, with IsMySelf 1, takes the composer out of
				// the back stack, so Back from the list does not return here.
				finish();
				//跳转到我的提问列表
				WindowsUtil.getInstance().goQuestionListActivity(QuestionPutActivity.this, 1);
			}

		}

		@Override
		public void onRequest() {
			// The progress dialog opens when the request starts, and both the success and error
			// paths dismiss it.
			if (!progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			progressDialog.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		// Cancels an unfinished post so its listener cannot call finish or open the list after
		// destruction.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	}
}
