/*
 * Lists diary categories in a pull-to-refresh list with load-more turned off. The loader's onStart
 * fills the list with three fixed entries, and onFinish binds them through DiaryTypeManageAdapter.
 * Pulling to refresh only stops the indicators and reloads nothing. Of the two title buttons, only
 * the left one acts, closing the screen.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.soltavan.home.R;
import com.soltavan.home.adapter.DiaryTypeManageAdapter;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.DiaryTypeVO;

import java.util.ArrayList;

public class DiaryTypeManageActivity extends BaseActivity {

	private Activity ctx;
	private DiaryTypeManageAdapter adapter;
	private ArrayList<DiaryTypeVO> data = new ArrayList<DiaryTypeVO>();

	private ImageButton title_left;
	private ImageButton title_right;
	private XListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_type_manage_list_view);
		ctx = this;
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		listview = (XListView) findViewById(R.id.listview); // 日记分类列表

		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setPullLoadEnable(false); // 上拉加载
		listview.setPullRefreshEnable(true); // 下拉刷新

		// Started once from initView; this is the only place the list gets filled.
		new AsyncDataLoader(loaddiarytype).execute();
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);

		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Both indicators are stopped at once, so a pull shows no new data.
				listview.stopRefresh();
				listview.stopLoadMore();
			}

			@Override
			public void onLoadMore() {
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		});

	}

	/**
	 * 加载日记分类
	 * */
	private AsyncDataLoader.Callback loaddiarytype = new AsyncDataLoader.Callback() {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			// Entries get ids 0, 1 and 2. Entry 0's label says it cannot be edited or deleted.
			DiaryTypeVO vo = new DiaryTypeVO();
			vo.setId(0l);
			vo.setName("个人日记（不可编辑、删除）");
			
			DiaryTypeVO vo1 = new DiaryTypeVO();
			vo1.setId(1l);
			vo1.setName("情感生活");
			
			DiaryTypeVO vo2 = new DiaryTypeVO();
			vo2.setId(2l);
			vo2.setName("天南地北");
			
			// Appended to the field list, so each run of this callback adds three more entries.
			data.add(vo);
			data.add(vo1);
			data.add(vo2);
		}

		@Override
		public void onFinish() {
			// A new adapter is bound after the list is filled, replacing any earlier one.
			adapter = new DiaryTypeManageAdapter(ctx, data);
			listview.setAdapter(adapter);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			}
		}
	};
}
