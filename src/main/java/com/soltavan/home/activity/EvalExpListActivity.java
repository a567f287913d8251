/*
 * Shows the evaluation experiences fetched with the IsMySelf flag set, in a pull-to-refresh list
 * of 24 per page, and lets the user delete one or open the write screen. Loads and deletes share
 * one request listener, which tells them apart by action id 0 or 1. PageIndex and data are shared
 * state: onResume and onRefresh reset both before loading, and each full page advances PageIndex
 * so onLoadMore fetches the next one. A delete click arrives as an EventBus event that stores the
 * row position and shows a confirm dialog, and only its OK button sends the delete request.
 */
package com.soltavan.home.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.soltavan.home.R;
import com.soltavan.home.adapter.EvalExpAdapter;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.ExpParentVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class EvalExpListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private ImageButton title_left;
	private TextView title_right;
	private XListView listView;
	private ArrayList<ExpParentVO> data = new ArrayList<ExpParentVO>();
	private EvalExpAdapter adapter;
	private Dialog deleteDialog;
	private LoadControler mLoadControler = null;
	/**
	 * Next page to request, starting at 1; it advances only after a page returns exactly 24
	 * entries.
	 */
	private int PageIndex = 1;
	/**
	 * Row index chosen for deletion, taken from the EventBus event; while it is -1 a delete reply
	 * leaves the list alone.
	 */
	private int position = -1;
	/**
	 * Category key from the launching intent, handed on to the write screen.
	 */
	private String pk_Cate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eva_exp_list_view);
		// Paired with the unregister in onDestroy, so events stop reaching a finished activity.
		EventBus.getDefault().register(this);
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 and clearing data on every resume makes the list reload in full, for
		// example after returning from the write screen.
		PageIndex = 1;
		if (data != null)
			data.clear();
		loadEvalExpParent();
	};

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		listView = (XListView) findViewById(R.id.listView);
		// Load-more stays off until a full page shows more may follow.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		// The activity is the dialog's click listener, so its OK and cancel buttons arrive in
		// onClick.
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(this, null,
				"确定删除这条评测心得吗？", this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			pk_Cate = bundle.getString("pk_Cate");
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		data.clear();
		PageIndex = 1;
		loadEvalExpParent();
	}

	@Override
	public void onLoadMore() {
		// No reset here, so the stored PageIndex selects the next page.
		loadEvalExpParent();
	}

	/**
	 * 加载评测心得;
	 */
	private void loadEvalExpParent() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("PageIndex", PageIndex);
			// This size must match the full-page check of 24 in onSuccess.
			paramObj.put("PageSize", 24);
			paramObj.put("IsMySelf", 1);

			mLoadControler = WsFactory.getWsByJava(getApplicationContext())
					.loadEvalExpParent(
							new RequestMap("param", paramObj.toString()),
							requestListener, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除评测心得;
	 */
	private void delEvalExpParent() {
		try {
			mLoadControler = WsFactory.getWsByJava(getApplicationContext())
					.delEvalExpParent(
							new RequestMap("param", new JSONObject().put(
									"pk_Exp", adapter.selectExp).toString()),
							requestListener, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			UIHeperUtil.log("success " + actionId, response);
			// Both indicators are stopped whichever request finished, since the listener cannot
			// tell refresh from load-more.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (ResultUtil.getInstance().checkResult(response,
					getApplicationContext())) {
				ArrayList<ExpParentVO> expData;
				switch (actionId) {
				case 0:
					expData = JsonResultUtil.getInstance()
							.json2ExpParentVOList(response);
					if (data != null) {
						// a full page means more may follow
						if (expData != null && expData.size() == 24) {
							// For example, 24 entries on page 1 set PageIndex to 2 and enable
							// load-more, while 10 entries mark the list as having no more and keep
							// PageIndex.
							PageIndex++;
							listView.setPullLoadEnable(true);
						} else {
							UIHeperUtil.getInstance().setNomore(listView);
						}
						if (expData != null) {
							data.addAll(expData);
						}
						// The adapter is built on the first successful load and afterwards reused
						// with the grown list.
						if (adapter == null) {
							adapter = new EvalExpAdapter(EvalExpListActivity.this,data,listView);
							listView.setAdapter(adapter);
						} else {
							adapter.setData(data);
						}
					}
					break;
				case 1:
					// The row is removed locally instead of reloading the list.
					if (position >= 0) {
						data.remove(position);
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}

		@Override
		public void onRequest() {
			// The spinner shows only for the first page, so load-more does not block the screen.
			if (!progressDialog.isShowing() && PageIndex == 1) {
				progressDialog.show();
			}
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			listView.stopRefresh();
			listView.stopLoadMore();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	public void onEventMainThread(EventBusBean event) {
		switch (event.getType()) {
		case R.id.ClickType:
			if (R.id.delete_layout == event.getClickId()) {
				// The event object carries the row position as an Integer.
				position = (Integer) event.getObj();
				deleteDialog.show();
			}
			break;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// An empty key and empty content, with this screen's category, open the write screen
			// for a new entry.
			ExpParentVO vo = new ExpParentVO();
			vo.pk_Cate = pk_Cate;
			vo.pk_Exp = "";
			vo.ExpContent = "";
			WindowsUtil.getInstance().goEvalExpWriteActivity(this, vo);
			break;
		case R.id.ok_btn:
			deleteDialog.dismiss();
			delEvalExpParent();
			break;
		case R.id.cancle_btn:
			deleteDialog.dismiss();
			break;
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Cancels any pending request so no reply reaches a destroyed activity.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	};

}
