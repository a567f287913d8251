/*
 * Shows one DynamicVO item (title, age, praise and comment counts, cover image, optional text) and
 * loads its comments page by page into a list below. refreshData stores the item and, once the
 * view exists, resets paging, fills the header and starts loadComments. loadComments posts the
 * paging values and the item's keys to the comments endpoint. Its onFinish appends the page,
 * updates the comment count and the adapter, and advances PageIndex. Pull-up asks for the next
 * page and pull-down restarts from page 1, so isloading, PageIndex, hasMore and commentData are
 * shared by all these paths.
 */
package com.soltavan.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.CommentAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.DynamicVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class MediaDetailFragment extends BaseFragment {

	
	/**
	 * Inflated once and kept across onCreateView calls, so the header views, listener and adapter
	 * survive the fragment's view being rebuilt.
	 */
	private View mView;
	/**
	 * The item currently shown; set only by refreshData and read by the loader callbacks at
	 * request and finish time.
	 */
	private DynamicVO vo;
	private Context ctx;
	private HttpUtil httpUtil;
	//控件 
	private TextView name_text;//名字
	private TextView update_time_text;//时间
	private TextView praisecount_text;//鼓励
	private TextView commentcount_text;//评论
	private FrameLayout image_layout;//第一个控件动态图片背景布局
	private  ImageView view_img;
	private TextView remark_text;//备注
	private PullToRefreshScrollView pull_refresh_scrollview;
	public MListView listview;
	private CommentAdapter adapter;
	private ArrayList<CommentVO> commentData = new ArrayList<CommentVO>();
	/**
	 * One-based index of the next page to request; reset to 1 by refreshData and pull-down, raised
	 * only after a full page arrives.
	 */
	private int PageIndex = 1;
	private boolean hasMore = true; 
	/**
	 * Sent with every comment request and passed to the adapter on creation and on each setData.
	 */
	private int InfoType = 5;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ctx = getActivity();
		httpUtil = new HttpUtil(ctx);
		if(null == mView){
			initView(inflater);
			setListener();
			// refreshData skips all UI work while mView is null, so the item stored by an earlier
			// call is shown here on first inflation.
			refreshData(vo);
		}else{
			// A reused view still attached to its former parent must be detached before being
			// returned, since a view can have only one parent.
			ViewGroup vg = (ViewGroup)mView.getParent(); 
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}
	
	private void initView(LayoutInflater inflater){
		mView = inflater.inflate(R.layout.detail_media_view, null);
		name_text = (TextView)mView.findViewById(R.id.name_text);
		update_time_text = (TextView)mView.findViewById(R.id.update_time_text);
		praisecount_text = (TextView)mView.findViewById(R.id.praisecount_text);
		commentcount_text = (TextView)mView.findViewById(R.id.commentcount_text);
		image_layout = (FrameLayout)mView.findViewById(R.id.image_layout);
		view_img = (ImageView)mView.findViewById(R.id.view_img);
		remark_text = (TextView)mView.findViewById(R.id.remark_text);
		pull_refresh_scrollview = (PullToRefreshScrollView)mView.findViewById(R.id.pull_refresh_scrollview);
		listview = (MListView)mView.findViewById(R.id.listview);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_layout:
				try {
					// The cover opens a web view only when the item has a non-empty video URL; an
					// exception from the getter chain or the call is printed and the click does
					// nothing.
					if(!TextUtils.isEmpty(vo.getAppContent().getAppCpntent().getVideoUrl())){
						WindowsUtil.getInstance().startWebView(ctx, UIHeperUtil.getMediaUrl(vo.getAppContent().getAppCpntent().getVideoUrl()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * isloading is raised in onPrepare and lowered in onFinish, so refreshData and both pull
	 * directions never start a second load while one is running. A load that ends after
	 * refreshData moved on to another item asks for that item's page 1 instead.
	 */
	private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {
		
		// Response text carried from onStart to onFinish; left null when building or posting the
		// request throws.
		String result;
		DynamicVO item; // the item this load was started for
		
		@Override
		public void onPrepare() {
			isloading = true;
			item = vo;
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("InfoType", InfoType);
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex",PageIndex);
				// These three values pick which item's comments come back, and they are read from
				// vo when the request is built.
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				paramObj.put("TargetIDs", vo.getTargetIDs());
				result = httpUtil.post("/loadcomments",paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

		}
		@Override
		public void onFinish() {
			isloading = false;
			pull_refresh_scrollview.onRefreshComplete();
			if (item != vo) { // refreshData moved on to another item while this load ran
				new AsyncDataLoader(loadComments).execute();
				return;
			}
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<CommentVO> list = JsonResultUtil.getInstance().json2CommentsList(result);
				try {
					// If TotalTopicRecord cannot be read, count keeps its value from the previous
					// load (0 at first) and that value is still written to vo.
					count = JsonUtils.getInt("TotalTopicRecord", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				vo.setComments(count);
				commentcount_text.setText(vo.getComments() + "" );
				commentData.addAll(list);

				// The adapter is created on the first successful load and attached to the list
				// only then; later loads hand it the whole grown list and the new total.
				if (adapter == null) {
					adapter = new CommentAdapter(ctx, null, commentData,
							InfoType);
					adapter.setCount(vo.getComments());
					listview.setAdapter(adapter);
				} else {
					adapter.setData(commentData, InfoType,vo.getComments());
				}
				// A page shorter than PageSize (24) is the last one. With 50 comments, pages 1 and
				// 2 return 24 each and PageIndex becomes 3; page 3 returns 2, so hasMore turns false.
				if (list.size() < Global.PageSize) {
					hasMore = false;
				} else {
					hasMore = true;
					PageIndex++;
				}
			}
		}
	};

	/**
	 * Called before the view exists, this only stores the item; onCreateView shows it later.
	 */
	public void refreshData(DynamicVO vo) {
		this.vo = vo;
		if (mView != null) {
			PageIndex = 1;
			hasMore = true;
			commentData.clear();
			if (adapter != null) {
				// The adapter gets the emptied list at once, so the previous item's comments
				// disappear before the new page arrives.
				adapter.setData(commentData, InfoType,vo.getComments());
			}
			name_text.setText(vo.getAppContent().getAppCpntent().getTitle());
			update_time_text.setText(TimeUtil.ago(vo.getCreateDate()));
			
			commentcount_text.setText(vo.getComments() + "" );
			praisecount_text.setText(vo.getFlower() + "");
			imageLoader.displayImage(vo.getAppContent().getAppCpntent().getmVideoCoverPath(), view_img, UIHeperUtil.getInstance().getImageOpt());
			if(TextUtils.isEmpty(vo.getAppContent().getAppCpntent().getContent())){
				remark_text.setVisibility(View.GONE);
			}else{
				remark_text.setVisibility(View.VISIBLE);
				remark_text.setText(vo.getAppContent().getAppCpntent().getContent());
			}
			// If a load is running, none is started here; that load's onFinish sees the changed
			// item and starts a fresh one.
			if(!isloading){
				new AsyncDataLoader(loadComments).execute();
			}
			
		}
	}
	
	private void setListener(){
		image_layout.setOnClickListener(clickListener);
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {				
				// The same "no more comments" message also shows when a load is still running, not
				// only when hasMore is false.
				if (hasMore && !isloading) {
					new AsyncDataLoader(loadComments).execute();
				} else {
					pull_refresh_scrollview.onRefreshComplete();
					UIHeperUtil.show(ctx, "没有更多评论啦");
				}		
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts from page 1; hasMore is set again from the page size in
				// onFinish.
				if (!isloading) {
					// Clearing first means onFinish's addAll leaves only page 1 in the list.
					commentData.clear();
					PageIndex = 1;
					new AsyncDataLoader(loadComments).execute();
				} else {
					pull_refresh_scrollview.onRefreshComplete();
				}
			}
		});
		
	}
	
	/**
	 * Shared by loadComments and both pull handlers; true from onPrepare until onFinish.
	 */
	boolean isloading = false;
	/**
	 * Last total comment count read from a response; written into vo after each successful load.
	 */
	int count = 0;
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
}
