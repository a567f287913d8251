/*
 * Shows the comment thread for one photo passed in the intent extras as a PhotoVO. It loads pages
 * from /loadcomments into an XListView and posts new comments or replies to /sendcomments. Both
 * requests run through AsyncDataLoader callbacks that share the activity's paging fields
 * (PageIndex, LastTime) and the data list the adapter displays. Clicks on a comment arrive over
 * EventBus and switch the edit box into reply mode, and a successful send resets paging and
 * reloads from the first page. On back, the number of loaded comments is posted to other
 * listeners.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.CommentAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.interfaces.ClassConcrete;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PhotoVO;
import com.soltavan.home.vo.PraiseVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class PictureCommentActivity extends BaseActivity {
	private Context ctx;
	private HttpUtil httpUtil;
	private PhotoVO mPhoto;

	private ImageButton title_left;
	private XListView listview;
	private EditText content_edit;
	private GeneralButton send_btn;
	private CommentAdapter adapter;


	/**
	 * Page requested next; it starts at 1 and only advances after a response returns a full page
	 * of Global.PageSize rows.
	 */
	private int PageIndex = 1;

	private ArrayList<PraiseVO> praiseData = new ArrayList<PraiseVO>();
	private ArrayList<CommentVO> data = new ArrayList<CommentVO>();
	/**
	 * Sent as LastTime; an empty value makes onFinish append the fetched rows to data instead of
	 * inserting them at the front.
	 */
	private String LastTime = "";
	/**
	 * 1 means the next send is a reply to comment. A list click sets it, and tapping the edit box
	 * or a successful send resets it to 0.
	 */
	int IsReply = 0;
	/**
	 * Total taken from the TotalTopicRecord field of the last response; if parsing fails it keeps
	 * its previous value, which starts at 0.
	 */
	int count = 0;
	/**
	 * The comment chosen by the last list click; its pk_Topic and pk_Posts are sent when IsReply
	 * is 1.
	 */
	private CommentVO comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on open; it is shown only when a comment is tapped.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.picture_comment_view);

		ctx = this;
		httpUtil = new HttpUtil(ctx);

		// Registration lets onEventMainThread receive the click events; it is paired with
		// unregister in onDestroy so the bus drops its reference to the finished activity.
		EventBus.getDefault().register(this);

		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		listview = (XListView) findViewById(R.id.listview);
		content_edit = (EditText) findViewById(R.id.content_edit);
		send_btn = (GeneralButton) findViewById(R.id.send_btn);

		// Load-more stays off until a response returns a full page, so at first the list can only
		// be refreshed.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);

		Bundle bundle = getIntent().getExtras();
		// No load starts without extras; both request callbacks read mPhoto, which is set only
		// here.
		if (bundle != null) {
			mPhoto = (PhotoVO) bundle.getSerializable("vo");
			// 加载评论列表
			new AsyncDataLoader(loadComments).execute();
		}

		adapter = new CommentAdapter(ctx, praiseData, data, 5);
		listview.setAdapter(adapter);
	}


	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		content_edit.setOnClickListener(clickListener);

		// 设置监听器
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh drops the shown rows and rewinds paging so the next response is appended
				// to an empty list as page 1.
				data.clear();
				PageIndex = 1;
				LastTime = "";
				new AsyncDataLoader(loadComments).execute();
			}

			@Override
			public void onLoadMore() {
				new AsyncDataLoader(loadComments).execute();
			}
		});
	}
	
	 /**
	  * EventBus calls this on the main thread for each posted EventBusBean; only click events from
	  * the two comment areas are handled, and any other type or id is ignored. A p_layout click
	  * addresses the reply to getpName and a comment_layout click to getName, then both turn on
	  * reply mode and show the keyboard.
	  */
	 public void onEventMainThread(EventBusBean obj) {
		switch (obj.getType()) {
		case R.id.ClickType:
			switch (obj.getClickId()) {
			case R.id.p_layout:
				comment = (CommentVO) obj.getObj();
				content_edit.setHint("回复 " + comment.getpName());
				content_edit.requestFocus();
				IsReply = 1;				
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			case R.id.comment_layout:
				comment = (CommentVO) obj.getObj();
				content_edit.setHint("回复 " + comment.getName());
				content_edit.requestFocus();
				IsReply = 1;
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			}
			break;

		}
	 }

	private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			// result is filled here and read by onFinish, so onFinish must run after onStart; on
			// any exception result becomes null before checkResult sees it.
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("InfoType", 5);
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("LastTime", LastTime);
				paramObj.put("pk_Module", mPhoto.getPk_Module());
				paramObj.put("ContentType", mPhoto.getContentType());
				// TargetIDs is sent as a string built from the image key.
				paramObj.put("TargetIDs", mPhoto.getPk_Image() + "");
				result = httpUtil.post("/loadcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// Both indicators stop before the result is checked, so a failed request does not
			// leave the list loading.
			listview.stopLoadMore();
			listview.stopRefresh();

			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<CommentVO> list = JsonResultUtil.getInstance().json2CommentsList(result);
				try {
					count = JsonUtils.getInt("TotalTopicRecord", result);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				mPhoto.setCommentCount(count);

				if (TextUtils.isEmpty(LastTime)) {
					data.addAll(list);
				} else {
					if (list.size() > 0) {
						for (int i = list.size() - 1; i > 0; i--) {
							data.add(0, list.get(i));
						}
					}
				}
				adapter.setData(data, 5, mPhoto.getCommentCount());

				// 数据加载完毕状态
				if (list.size() < Global.PageSize) {
					UIHeperUtil.getInstance().setNomore(listview);
				} else {
					listview.setPullLoadEnable(true);
					// 页码递增
					PageIndex++;
				}

			}
		}
	};

	private AsyncDataLoader.Callback sendComments = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Module", mPhoto.getPk_Module());
				paramObj.put("ContentType", mPhoto.getContentType());
				paramObj.put("TargetID", mPhoto.getPk_Image());
				paramObj.put("Content", content_edit.getText().toString());
				paramObj.put("IP", UIHeperUtil.getInstance().getLocalIpAddress());

				// IsReply is read at send time, so tapping the edit box between choosing a comment
				// and sending turns the reply into a plain comment.
				paramObj.put("IsReply", IsReply);

				if (IsReply == 1) {
					paramObj.put("pk_Topic", comment.getPk_Topic());
					paramObj.put("pk_Posts", comment.getPk_Posts());
				}
				result = httpUtil.post("/sendcomments", paramObj);

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Success clears reply mode and the input, then restarts from page 1 with an empty
				// list so the new comment appears in the reloaded thread.
				PageIndex = 1;
				IsReply = 0;
				content_edit.setText("");
				content_edit.setHint("评论");
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				
				PageIndex = 1;
				LastTime ="";
				data.clear();
				//重新加载
				new AsyncDataLoader(loadComments).execute();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.send_btn:
				send();
				break;
			case R.id.content_edit:
				// Tapping the edit box cancels any pending reply.
				IsReply = 0;
				content_edit.setHint("评论");
				break;
			}
		}
	};

	/**
	 * 发送评论
	 */
	private void send() {
		// Empty text shows a message instead of sending; whitespace-only text still counts as
		// content.
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "评论内容不能为空");
		} else {
			new AsyncDataLoader(sendComments).execute();
		}

	}


	@Override
	public void onBackPressed() {
		// Posts the number of loaded comments, not TotalTopicRecord, before leaving so the
		// listener can update its count.
		EventBusBean eventBusBean = new EventBusBean(EventBusBean.newBuilder(
				R.id.PhotoComment_Detail_Type).setObj(data != null ? data.size() : 0));
		ClassConcrete.getInstance().postDataUpdate(eventBusBean);

		super.onBackPressed();
	}
	

}
