/*
 * Shows a paged list of questions and answers fetched from the server 24 at a time, either
 * everyone's or only the user's own. onResume, pull-to-refresh and the right title all reset
 * PageIndex to 1, clear the shared data list and call loadQAList. Load-more calls it with whatever
 * PageIndex the last response left. requestListener appends each page to data and advances
 * PageIndex only after a full page. It binds the adapter on the first response and afterwards
 * hands it the same list. In own-questions mode an empty result swaps the list for a placeholder
 * layout.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.soltavan.home.R;
import com.soltavan.home.adapter.QAAdapter;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.QAVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	private ImageButton title_left;
	private TextView title_text, title_right;
	private GeneralButton qa_btn;
	private XListView listView;
	private QAAdapter mQaAdapter;
	private ArrayList<QAVO> data = new ArrayList<QAVO>();
	private LinearLayout nomore_layout;
	private LoadControler mLoadControler = null;

	/**
	 * Taken from the intent extra in initView and switched to 1 by the right title, then sent as
	 * the IsMySelf request parameter.
	 */
	int IsMySelf = 0;//0查看所有的问答 1:查看自己的 
	/**
	 * Starts at 1 and is advanced only in onSuccess after a full page, so it always names the next
	 * page to request.
	 */
	int PageIndex = 1;//当前页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_list_view);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title_text);
		title_right = (TextView) findViewById(R.id.title_right);
		listView = (XListView) findViewById(R.id.listView);
		nomore_layout = (LinearLayout) findViewById(R.id.nomore_layout);
		qa_btn = (GeneralButton) findViewById(R.id.qa_btn);
		// Load-more stays off until a response brings a full page of 24, so a short first page
		// never offers paging.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		// Without extras IsMySelf stays 0 and the titles keep their layout text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			IsMySelf = bundle.getInt("IsMySelf");
			if (IsMySelf == 0) {
				title_text.setText("常见问答");
				title_right.setText("我的问答");
			} else {
				title_text.setText("我的问答");
				title_right.setText("我要提问");
			}
		
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 every time the screen returns, e.g. after QuestionPutActivity, so a
		// newly posted question appears.
		if (!progressDialog.isShowing())
			progressDialog.show();
		PageIndex = 1;
		data.clear(); //清除数据重新加载
		loadQAList();
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		listView.setXListViewListener(this);
		qa_btn.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		PageIndex = 1;
		data.clear(); //清除数据重新加载
		loadQAList();
	}

	@Override
	public void onLoadMore() {
		// No reset here: after page 1 returned 24 items, onSuccess has already set PageIndex to 2,
		// so this fetches page 2.
		loadQAList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// From the all-questions mode the first tap only switches to own mode; once in own
			// mode it opens the composer. Both paths then reload from page 1.
			if (IsMySelf == 0) {
				IsMySelf = 1;
				title_text.setText("我的问答");
				title_right.setText("我要提问");
			} else {
				WindowsUtil.getInstance().goQuestionPutActivity(this);
			}

			PageIndex = 1;
			data.clear();
			loadQAList();

			break;
		case R.id.qa_btn:
			WindowsUtil.getInstance().goQuestionPutActivity(this);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载问答列表
	 */
	private void loadQAList() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("PageIndex", PageIndex);
			// Must match the 24 tested in onSuccess, which treats exactly this many items as a
			// sign that another page exists.
			paramObj.put("PageSize", 24);
			paramObj.put("IsMySelf", IsMySelf);
			// onSuccess only handles action id 2. Only the latest request is kept for cancelling
			// in onDestroy.
			mLoadControler = WsFactory.getWsByJava(getApplicationContext())
					.loadQAList(new RequestMap("param", paramObj.toString()),
							requestListener, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			listView.stopRefresh();
			listView.stopLoadMore();
			UIHeperUtil.log("onSuccess: " + actionId, response);
			if (ResultUtil.getInstance().checkResultOnStart(response,
					getApplicationContext())) {
				switch (actionId) {

				case 2:
					ArrayList<QAVO> qaData = JsonResultUtil.getInstance()
							.json2QAVOList(response);
					// Exactly 24 items enable load-more and move to the next page; 10 items or a
					// null list mark the last page.
					if (qaData != null
							&& qaData.size() == 24) {
						PageIndex++;
						listView.setPullLoadEnable(true);
					} else {
						UIHeperUtil.getInstance().setNomore(listView);// 没有更多数据
					}
					if (qaData != null) {
						// Appends rather than replaces so pages accumulate; every reset path
						// clears data before loading.
						data.addAll(qaData);
					}
					if (mQaAdapter == null) {
						mQaAdapter = new QAAdapter(QuestionListActivity.this,
								data, true);
						listView.setAdapter(mQaAdapter);
					} else {
						mQaAdapter.setData(data);
					}
					// The placeholder is used only in own mode; an empty all-questions list stays
					// visible.
					if (IsMySelf == 1
							&& (data == null || data.size() == 0)) {
						listView.setVisibility(View.GONE);
						nomore_layout.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						nomore_layout.setVisibility(View.GONE);
					}

					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onRequest() {

		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			// Stops both pull indicators so a failed request does not leave the list spinning.
			progressDialog.dismiss();
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	};
	
	@Override
	public void onDestroy() {
		// Cancels the pending request so the listener does not update views after the activity is
		// gone.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	}

}
