/*
 * Lets the user edit one profile field chosen by the "type" extra (nick, name, email or
 * signature), prefilled from the "content" extra. initView sets the title, hint and line mode for
 * each type, and the title_right button hides the keyboard and runs save. Empty text is refused. A
 * name is sent to the server through saveCallback, while other types return the text and type to
 * the caller with RESULT_OK, after a format check for email.
 */
package com.soltavan.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;

import org.json.JSONObject;

public class EditPrifileActivity extends BaseActivity {

	private ImageButton title_left;
	private TextView title_text, title_right;
	private EditText content_edit;
	String type, content;
	private Context ctx;
	private TextView custome_tel_text;
	HttpUtil httpUtil;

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
		title_text = (TextView) findViewById(R.id.title_text);
		title_right = (TextView) findViewById(R.id.title_right);
		content_edit = (EditText) findViewById(R.id.content_edit);
		// Reset to one line first; signature raises it to four lines, and nick, name and email
		// become single-line.
		content_edit.setMinLines(1);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
			content = extras.getString("content");
			if (type.equals("nick")) {
				title_text.setText("编辑昵称");
				content_edit.setHint("请输入昵称");
				content_edit.setText(content);
				content_edit.setSingleLine(true);
			} else if (type.equals("name")) {
				title_text.setText("申请修改姓名");
				content_edit.setHint("请输入姓名");
				content_edit.setText(content);
				content_edit.setSingleLine(true);
				// Only the name type shows this text view.
				custome_tel_text = (TextView) findViewById(R.id.custome_tel_text);
				custome_tel_text.setVisibility(View.VISIBLE);
			} else if (type.equals("email")) {
				title_text.setText("修改邮箱");
				content_edit.setHint("请输入新的邮箱地址");
				content_edit.setText(content);
				content_edit.setSingleLine(true);
			} else if (type.equals("signature")) {
				title_text.setText("修改签名");
				content_edit.setHint("写点什么吧");
				content_edit.setText(content);
				content_edit.setMinLines(4);
			}
		}

	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				save();
				break;
			}
		}
	};

	private void save() {
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "内容不能为空");
		} else {
			// Names are never returned to the caller: an unchanged name is refused, otherwise
			// /UpdateName is called and save returns without finishing.
			if (type.equals("name")) {
				if (Setting.getUser(ctx).getName().equals(content_edit.getText().toString())) {
					UIHeperUtil.show(ctx, "姓名没有改变");
				} else {
					new AsyncDataLoader(saveCallback).execute();
				}
				return;
			}
			if (type.equals("email")) {
				if (!UIHeperUtil.isEmail(content_edit.getText().toString())) {
					UIHeperUtil.show(ctx, "邮箱格式不正确");
					return;
				}
			}
			// Reached for nick, signature, a valid email and any other type; the caller reads
			// "content" and "type" from the result.
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("content", content_edit.getText().toString());
			bundle.putString("type", type);
			i.putExtras(bundle);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				result = httpUtil.post("/UpdateName", new JSONObject().put("name", content_edit.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		@SuppressLint("ShowToast")
		public void onFinish() {
			progressDialog.dismiss();
			// The screen closes only when the result check passes; otherwise it stays open with
			// the text kept.
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				Toast.makeText(ctx, "申请已提交！我们将在3个工作日内处理您的申请，如需紧急修改请联系客服", 3000).show();
				finish();
			}
		}
	};
}
