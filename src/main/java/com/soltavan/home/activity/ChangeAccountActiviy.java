/*
 * Lets the user choose one of the accounts tied to a mobile number and log in as it. The number
 * and password come from intent extras when present, otherwise from the user stored in Setting,
 * and in both cases "/MobGetUser" is queried in the background. On success the stored album and
 * dynamic value are cleared, the list is shown with the stored user handed to the adapter, and the
 * login button is made visible. Logging in stores the adapter's user and opens the main activity.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.SelectUserAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 切换账户
 */
public class ChangeAccountActiviy extends BaseActivity {

	private Context ctx;
	private ListView listview;
	private GeneralButton login_btn;
	private TextView title_text;
	private HttpUtil httpUtil;
	private ImageButton title_left;
	private String mobile;
	private String password;
	SelectUserAdapter adapter;
	ArrayList<UserVO> data = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_account_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();

	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		listview = (ListView) findViewById(R.id.listView);
		login_btn = (GeneralButton) findViewById(R.id.login_btn);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title_text.setText("选择账号");
			mobile = bundle.getString("mobile");
			password = bundle.getString("password");
			// Both branches start the same load; only this branch sets the title text.
			new AsyncDataLoader(loadCallback).execute();
		} else {
			mobile = Setting.getUser(ctx).getMobile();
			password = Setting.getUser(ctx).getPwd();
			new AsyncDataLoader(loadCallback).execute();
		}

	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		login_btn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					finish();
					break;
				case R.id.login_btn:
					login();
					break;
			}
		}
	};

	/**
	 * The adapter is created in loadCallback.onFinish, the same step that makes this button
	 * visible.
	 */
	private void login() {

		Setting.putUser(ctx, adapter.getUser());
		WindowsUtil.getInstance().goMainActivity(ctx);
		finish();
	}


	/**
	 * 加载二级账户列表
	 */
	private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback() {

		String result;

		@Override
		public void onStart() {
			try {
				JSONObject jsobj = new JSONObject();
				// 是否是额外拉取
				jsobj.put("IsAll", 0);
				jsobj.put("Mobilephone", mobile);
				result = httpUtil.post("/MobGetUser", jsobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			// Uses checkResultOnStart rather than checkResult; the list, the reset and the visible
			// button all depend on it passing.
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				// The password from the extras or stored user is passed into the parsed users.
				data = JsonResultUtil.getInstance().getLoginUsers(result, true, password);
				// 因为账户变换了，所以，相册和标记都得制空
				AlbumVO vo = new AlbumVO();
				// The stored album is reset to an empty name, key 0 and an empty memo.
				vo.setmName("");
				vo.setPk_Album(0);
				vo.setMemo("");
				Setting.setAlbum(ctx, vo);
				Setting.setDynamic(ctx, "");

				adapter = new SelectUserAdapter(ctx, data);
				// The adapter is given the currently stored user before the list is attached.
				adapter.setUser(Setting.getUser(ctx));
				listview.setAdapter(adapter);
				login_btn.setVisibility(View.VISIBLE);
			}
		}
	};

}
