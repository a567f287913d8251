/*
 * Shows a paged, pull-to-refresh list of albums loaded from /LoadAlbum for module 2, 24 per page,
 * with title buttons to go back or open the new-album screen. onResume clears the list and reloads
 * from page 0 whenever the screen is shown, so the first load and any reload after returning from
 * the new-album screen both happen there. Each load appends one page to data and advances
 * pageIndex only after a full page. Leaving with back posts a RefreshAlbumType event before the
 * activity closes.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.soltavan.home.R;
import com.soltavan.home.adapter.ManageAlbumAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.interfaces.ClassConcrete;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.EventBusBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class ManageAlbumActivity extends BaseActivity{
	private ImageButton title_left;
	private ImageButton title_right;
	private XListView listview;
	private Activity ctx;
	private HttpUtil httpUtil;
	private ManageAlbumAdapter adapter;
	/**
	 * One list, shared with the adapter; every reload clears it and notifies the adapter before
	 * fetching again.
	 */
	private ArrayList<AlbumVO> data = new ArrayList<AlbumVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_manage_list_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	/**
	 * 绑定控件
	 */
	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		listview = (XListView) findViewById(R.id.listview);
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
	}
	
	/**
	 * 标题按钮监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left :
				onBackPressed();
				break;
			case R.id.title_right:
				//跳转新增相册页面
				WindowsUtil.getInstance().goAlbumNewActivity(ctx);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 设置监听
	 */
	@Override
	public void setListener() {
		
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		listview.setXListViewListener(listViewListener);
		
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pageIndex = 0;
				new AsyncDataLoader(loadAlbums).execute();
			}
			
			@Override
			public void onLoadMore() {
				new AsyncDataLoader(loadAlbums).execute();
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		data.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageIndex = 0;
		new AsyncDataLoader(loadAlbums).execute();
	}
	
	@Override
	public void onBackPressed() {
		//返回前通知刷新相册列表
		EventBusBean eventBusBean = new EventBusBean(EventBusBean.newBuilder(R.id.RefreshAlbumType));
		ClassConcrete.getInstance().postDataUpdate(eventBusBean);
		super.onBackPressed();
	}
	
	/**
	 * Next page to request, starting at 0.
	 */
	private int pageIndex = 0;
	/**
	 * One callback object serves every load, so its result field carries over from the run before.
	 */
	private AsyncDataLoader.Callback loadAlbums = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Moudle", 2);
				paramObj.put("PageIndex", pageIndex);
				paramObj.put("PageSize", 24);
				result = httpUtil.post("/LoadAlbum", paramObj);
			} catch (Exception e) {
				// Resetting result stops onFinish from handling the previous run's response after
				// a failed request.
				result = null;
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			// Both indicators stop whatever the outcome, since either a refresh or a load-more may
			// have started this run.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<AlbumVO> list = JsonResultUtil.getInstance().getAlbumList(result);
				// Pages are appended, so a refresh must clear data before its load starts.
				data.addAll(list);
				if (data.size() > 0) {
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new ManageAlbumAdapter(ctx, data,listview);
						listview.setAdapter(adapter);
					}
					// A short page marks the end. Example: with 30 albums, page 0 returns 24 and
					// pageIndex becomes 1; page 1 returns 6, the no-more footer is set and
					// pageIndex stays 1.
					if (list.size() < 24) {
						UIHeperUtil.getInstance().setNomore(listview);
					} else {
						pageIndex++;
					}
				} else {
					// The empty view appears only when the whole list is empty, not when just the
					// newest page returned nothing.
					UIHeperUtil.getInstance().setEmptyView(ctx, listview,
							R.drawable.nodata_img3);
				}
			} 
		}
	};
	
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Starts over from page 0; the list is cleared and redrawn before the new first page
			// arrives.
			pageIndex = 0;
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			new AsyncDataLoader(loadAlbums).execute();
		}
		@Override
		public void onLoadMore() {
			new AsyncDataLoader(loadAlbums).execute();
		}
	};
}
