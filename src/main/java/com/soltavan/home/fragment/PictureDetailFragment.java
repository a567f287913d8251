/*
 * Shows one picture post (a DynamicVO): its title, age and author, photo count, optional remark
 * and photo grid, followed by a paged comment list fetched from the server. refreshData stores the
 * item and, once the view exists, fills the header and starts loading comment page 1. onCreateView
 * calls it again with the stored item, so the item must be set before the view is created. Each
 * comment load goes through the loadComments callback, which shares PageIndex, hasMore, isloading
 * and commentData with the pull-to-refresh listeners. Tapping the album link opens an album screen
 * built from the same item.
 */
package com.soltavan.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.CommentAdapter;
import com.soltavan.home.adapter.PhotoAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.MListView;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.DynamicVO;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PictureDetailFragment extends BaseFragment {
	private Context ctx;

	private View mView;

	private TextView name_text;
	private TextView update_time_text;
	private TextView count_text;
	private TextView remark_text;
	private NoScrollGridView gridview;
	private PullToRefreshScrollView pull_refresh_scrollview;
	public MListView listview;
	private TextView findalbum_text;

	private PhotoAdapter photoAdapter;
	/**
	 * The item being shown, read by the header, the album link and every comment request, so it
	 * must be non-null before the view is created.
	 */
	private DynamicVO vo;

	private HttpUtil httpUtil;
	/**
	 * Collects comments across pages: it is cleared on pull-down and in refreshData, and appended
	 * to in onFinish.
	 */
	private ArrayList<CommentVO> commentData = new ArrayList<CommentVO>();
	private CommentAdapter adapter;

	/**
	 * Next comment page to request, starting at 1 and advanced only after a full page arrives.
	 */
	private int PageIndex = 1;
	private boolean hasMore = true;

	private int InfoType = 5;

	/**
	 * True from the callback's onPrepare until onFinish; refreshData and both pull listeners check
	 * it so that no second load starts while one is running.
	 */
	boolean isloading = false;

	/**
	 * Total comment count from the last successful response's TotalTopicRecord; it keeps its
	 * previous value when that field can't be read.
	 */
	int count = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();

		httpUtil = new HttpUtil(ctx);

		UIHeperUtil.log("onCreateView", "onCreateView");

		// The inflated view is kept across view re-creation. On reuse it is only detached from its
		// old parent, because a view can have only one parent, and listeners and data are not set
		// up again.
		if (mView == null) {
			initView(inflater);
			setListener();
			// Fills the header and starts the first comment load for the item that was stored
			// before the view existed.
			refreshData(vo);
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.detail_picture_view, null);
		name_text = (TextView) mView.findViewById(R.id.name_text);
		update_time_text = (TextView) mView.findViewById(R.id.update_time_text);
		count_text = (TextView) mView.findViewById(R.id.count_text);
		remark_text = (TextView) mView.findViewById(R.id.remark_text);
		gridview = (NoScrollGridView) mView.findViewById(R.id.gridview);
		pull_refresh_scrollview = (PullToRefreshScrollView) mView
				.findViewById(R.id.pull_refresh_scrollview);
		listview = (MListView) mView.findViewById(R.id.listview);
		findalbum_text = (TextView) mView.findViewById(R.id.findalbum_text);
	}

	private void setListener() {
		findalbum_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps the current item as a one-album list so the album detail screen can open
				// it at index 0; the photo count is passed as a string.
				AlbumVO album = new AlbumVO();
				album.setmName(vo.getAppContent().getAppCpntent().getTitle());
				album.setFlag(vo.getAppContent().getPk_Module());
				album.setPk_Album(vo.getAppContent().getAppCpntent().getPk_ID());
				album.setPk_Menu(0);
				album.setMemo(vo.getAppContent().getAppCpntent().getContent());
				album.setUpdateDate(vo.getCreateDate());
				album.setmNum(vo.getAppContent().getAppCpntent().getData()
						.size()
						+ "");
				ArrayList<AlbumVO> albumdata = new ArrayList<AlbumVO>();
				albumdata.add(album);
				WindowsUtil.getInstance().goAlbumDetailActivity(ctx, albumdata,
						0);
			}
		});
		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (!isloading) {
							// A pull-down reloads from page 1 into an empty list; while a load
							// runs, the pull is only ended so the indicator stops spinning.
							commentData.clear();
							PageIndex = 1;
							new AsyncDataLoader(loadComments).execute();
						} else {
							pull_refresh_scrollview.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// hasMore is false once a page came back with fewer than 24 comments. Pulling
						// up then only stops the indicator and shows a toast.
						if (hasMore && !isloading) {
							new AsyncDataLoader(loadComments).execute();
						} else {
							pull_refresh_scrollview.onRefreshComplete();
							UIHeperUtil.show(ctx, "没有更多评论啦");
						}
					}
				});
	}

	public void refreshData(DynamicVO vo) {
		this.vo = vo;
		// Before the view exists only the item is stored, and onCreateView calls this again to
		// fill the header.
		if (mView != null) {
			PageIndex = 1;
			hasMore = true;
			commentData.clear();
			// Gives the now-empty list to an existing adapter so the previous item's comments
			// disappear before the new page arrives.
			if (adapter != null) {
				adapter.setData(commentData, InfoType, vo.getComments());
			}
			UIHeperUtil.log("name", vo.getTargetIDs());
			name_text.setText(vo.getAppContent().getAppCpntent().getTitle());
			update_time_text.setText(TimeUtil.ago(vo.getCreateDate()) + "  "
					+ vo.getAppContent().getName());
			count_text.setText("共" + vo.getAppContent().getAppCpntent().getData().size() + "张");

			if (TextUtils.isEmpty(vo.getAppContent().getAppCpntent()
					.getContent())) {
				remark_text.setVisibility(View.GONE);
			} else {
				remark_text.setVisibility(View.VISIBLE);
				remark_text
						.setText(vo.getAppContent().getAppCpntent().getContent());
			}

			// The photo adapter is created once and afterwards only given the new item's photo
			// list.
			if (photoAdapter == null) {
				photoAdapter = new PhotoAdapter(ctx, vo.getAppContent()
						.getAppCpntent().getData(), 0);
				gridview.setAdapter(photoAdapter);
			} else {
				photoAdapter.setData(vo.getAppContent().getAppCpntent()
						.getData());
			}
			// Skipped while a load is running; that load then asks for this item's page 1.
			if (!isloading) {
				new AsyncDataLoader(loadComments).execute();
			}
		}
	}

	private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {

		String result;
		DynamicVO item; // the item this load was started for

		@Override
		public void onStart() {
			try {
				// The request reads PageIndex and vo when it runs, so it picks up any reset made
				// by refreshData or pull-down.
				JSONObject paramObj = new JSONObject();
				paramObj.put("InfoType", InfoType);
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", 1);
				paramObj.put("TargetIDs", vo.getTargetIDs());
				result = httpUtil.post("/loadcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request leaves result null, which onFinish passes to checkResult.
				result = null;
			}
		}

		@Override
		public void onPrepare() {
			isloading = true;
			item = vo;
		}

		@Override
		public void onFinish() {
			// The indicator is stopped and the busy flag cleared before anything else, so a
			// discarded or failed load never leaves the list stuck in a loading state.
			pull_refresh_scrollview.onRefreshComplete();
			isloading = false;
			if (item != vo) { // refreshData moved on to another item while this load ran
				// The stale response is dropped; refreshData already reset PageIndex and cleared
				// the list, so the new load starts at page 1 for the current item.
				new AsyncDataLoader(loadComments).execute();
				return;
			}
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<CommentVO> list = JsonResultUtil.getInstance()
						.json2CommentsList(result);
				try {
					count = JsonUtils.getInt("TotalTopicRecord", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stores the total on the item, which is then handed to the adapter below.
				vo.setComments(count);
				commentData.addAll(list);
				// The comment adapter is made on the first successful load and reused after that.
				if (adapter == null) {
					adapter = new CommentAdapter(ctx, null, commentData,
							InfoType);
					adapter.setCount(vo.getComments());
					listview.setAdapter(adapter);
				} else {
					adapter.setData(commentData, InfoType, vo.getComments());
				}
				// A short page ends paging, and a full page moves to the next one. With 50
				// comments, pages 1 and 2 return 24 each and page 3 returns 2, so hasMore becomes
				// false.
				if (list.size() < Global.PageSize) {
					hasMore = false;
				} else {
					hasMore = true;
					PageIndex++;
				}
			}
		}

	};

	@Override
	public void refreshLeaveMsg() {
		
	}

	@Override
	public void onBackPressed() {
		
	}
	
}
