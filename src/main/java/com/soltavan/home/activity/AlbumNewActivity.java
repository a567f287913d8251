/*
 * Creates a new album or edits an existing one, depending on whether the intent carries extras. In
 * edit mode initView takes the album from the "vo" extra and fills the name and description
 * fields. save checks that both fields are non-empty and then runs saveCallback, which posts
 * /EditAlbum with the album key or /CreateAlbum without it. It closes the screen when checkResult
 * accepts the answer. A text watcher keeps num_text showing how many of 200 description characters
 * are left.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.AlbumVO;

import org.json.JSONObject;

public class AlbumNewActivity extends BaseActivity {
	private ImageButton title_left;
	private TextView title_text, title_right, num_text;
	private CheckBox visible_range_check;
	private EditText title_edit, content_edit;
	private HttpUtil httpUtil;
	private AlbumVO vo;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_diary_view);
		ctx = this;
		httpUtil = new HttpUtil(this);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		title_right = (TextView) findViewById(R.id.title_right);
		num_text = (TextView) findViewById(R.id.num_text);
		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		visible_range_check = (CheckBox) findViewById(R.id.visible_range_check);
		Bundle bundle = getIntent().getExtras();
		// Any extras switch to edit mode. Without extras vo stays null, and that makes
		// saveCallback create an album instead of editing one.
		if (bundle != null) {
			title_text.setText("编辑相册");
			vo = (AlbumVO) bundle.getSerializable("vo");
			title_edit.setText(vo.getmName());
			content_edit.setText(vo.getMemo());
			// Called directly because the description is filled in before setListener adds the
			// watcher, so the watcher does not see this first text.
			changePartColorOfTextView();
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recounts on every change to the description, deletions included.
				changePartColorOfTextView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				save();
				break;
			}
		}
	};

	private void save() {
		// The name is checked before the description, so only the first empty field is pointed
		// out.
		if (TextUtils.isEmpty(title_edit.getText().toString())) {
			UIHeperUtil.shakeTip(ctx, "相册名称不能为空", title_edit);
		} else if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.shakeTip(ctx, "相册描述不能为空", content_edit);
		} else {

			new AsyncDataLoader(saveCallback).execute();
		}
	}

	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			progressDialog.setMessage("正在保存...");
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				String method = "/EditAlbum";
				// A non-null vo means editing: the request goes to /EditAlbum and carries the
				// album key. Otherwise /CreateAlbum is used and no key is sent.
				if (vo != null) {
					paramObj.put("pk_Album", vo.getPk_Album());
				} else
					method = "/CreateAlbum";
				paramObj.put("AlbumName", title_edit.getText().toString());
				paramObj.put("Memo", content_edit.getText().toString());
				// The checkbox chooses which of the two RightType values is sent with the album.
				if (visible_range_check.isChecked())
					paramObj.put("RightType", 4);
				else
					paramObj.put("RightType", 1);
				result = httpUtil.post(method, paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// The screen closes only when checkResult accepts the answer; otherwise it stays open
			// with the user's input.
			if (ResultUtil.getInstance().checkResult(result, ctx))
				finish();
		}
	};

	// shows the remaining character count in red
	protected void changePartColorOfTextView() {
		// Example: with 15 characters typed the text is 描述可输入185字. The span runs from just after 入
		// up to, but not including, the final 字, so only 185 is red. Past 200 characters the
		// number goes negative, and the minus sign is red too.
		String text = "描述可输入"
				+ (200 - content_edit.getText().toString().length()) + "字";
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(
				new ForegroundColorSpan(Color.RED),
				text.lastIndexOf("入") + 1,
				text.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		num_text.setText(style);
	}

}
