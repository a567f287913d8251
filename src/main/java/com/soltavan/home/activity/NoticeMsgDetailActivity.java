/*
 * Shows a chat thread with the user named by the serialized NoticeMsgVO in the intent extras and
 * lets the current user send replies to them. initView reads that VO, sets the title and starts
 * loaddetail, which posts the target user and lasttime, reverses the returned list, appends it to
 * data and rebuilds the adapter. sendLoader posts the typed text; on success it sets lasttime from
 * the newest message in data and reruns loaddetail, so only messages after that one are appended.
 * Pull-to-refresh resets lasttime and clears data to fetch the whole thread again. Both loaders
 * read vo, so they only run when the intent carried extras.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.ChatAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.ChatMsgVO;
import com.soltavan.home.vo.NoticeMsgVO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 消息详情
 * 
 */
public class NoticeMsgDetailActivity extends BaseActivity {
	private Context ctx;
	private ImageButton title_left;
	private TextView title_text;
	private XListView listview;
	private GeneralButton send_btn;
	private EditText content_edit;

	private NoticeMsgVO vo; // 消息对象(获取消息接收人)
	private ChatAdapter adapter;
	private ArrayList<ChatMsgVO> data = new ArrayList<ChatMsgVO>();
	private HttpUtil httpUtil;
	/**
	 * Cursor sent as "lasttime" to /loadmsgdetail; empty asks for the whole thread, otherwise it
	 * is set after a successful send from the last message already in data.
	 */
	private String lasttime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, so the message list is visible
		// before the user taps the input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.notice_msg_detail_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		listview = (XListView) findViewById(R.id.listview);
		content_edit = (EditText) findViewById(R.id.content_edit);
		send_btn = (GeneralButton) findViewById(R.id.send_btn);

		// Only pull-down refresh is offered; loading older pages is switched off and onLoadMore
		// below is left empty.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			vo = (NoticeMsgVO) bundle.getSerializable("vo");
			title_text.setText(vo.getNickName() + "(" + vo.getUserTypeName() + ")");
			// Started only inside the extras check because the loader builds its request from vo.
			new AsyncDataLoader(loaddetail).execute();
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing lasttime and data first makes the refresh replace the thread instead of
				// appending the same messages again; the notify empties the visible list at once.
				lasttime = "";
				data.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				new AsyncDataLoader(loaddetail).execute();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * 按钮事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.send_btn:
				sendMsg();
				break;
			}

		}
	};

	/**
	 * 发送消息
	 */
	private void sendMsg() {
		// TextUtils.isEmpty tests only for zero length, so text made of spaces is still sent.
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "内容不能为空");
		} else {
			new AsyncDataLoader(sendLoader).execute();
		}
	}

	/**
	 * 发送消息
	 */
	private AsyncDataLoader.Callback sendLoader = new AsyncDataLoader.Callback() {
		// Holds the response between onStart, which makes the request, and onFinish, which reads
		// it.
		String result;

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("ids", vo.getPk_User());
				paramObj.put("content", content_edit.getText().toString());
				result = httpUtil.post("/sendmsg", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onPrepare() {

		}

		@Override
		public void onFinish() {
			// Keyboard hiding and clearing the input only happen after the server accepts the
			// send, so a failed send keeps the typed text for another try.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				content_edit.setText("");

				try {
					// With an empty thread lasttime stays as it was and the reload fetches
					// everything; an exception while reading the date also leaves it unchanged.
					if (data.size() > 0) {
						lasttime = data.get(data.size() - 1).getMsgDate() + ".111";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				new AsyncDataLoader(loaddetail).execute();
			}
		}
	};

	/**
	 * 获取消息详情
	 */
	private AsyncDataLoader.Callback loaddetail = new AsyncDataLoader.Callback() {
		String result;
		ArrayList<ChatMsgVO> list = new ArrayList<ChatMsgVO>();

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("target_userid", vo.getPk_User());
				paramObj.put("lasttime", lasttime);

				result = httpUtil.post("/loadmsgdetail", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onPrepare() {

		}

		@Override
		public void onFinish() {
			// Both indicators are stopped before the result check, so the refresh spinner ends
			// even when the request failed.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				list = JsonResultUtil.getInstance().json2msgsList(result, vo.getPk_User());

				// Reversing before appending puts the response's last item first in the new block,
				// and setSelection then scrolls to the final row of data.
				Collections.reverse(list);
				data.addAll(list);

				// A new adapter wraps the same data list on every load; with an empty data list
				// the selection index is -1.
				adapter = new ChatAdapter(ctx, data);
				listview.setAdapter(adapter);
				listview.setSelection(data.size() - 1);
			}
		}
	};

}
