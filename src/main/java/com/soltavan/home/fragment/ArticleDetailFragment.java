/*
 * Shows one article entry: header text from a DynamicVO, the article body in a web view, and a
 * paged comment list inside a pull-to-refresh scroll view. refreshData stores the entry and fills
 * the header, then starts loaddetail. loaddetail loads the content URL and then starts
 * loadComments for page 1. loadComments appends each page to commentData, the list the
 * CommentAdapter shares, and moves PageIndex forward. Pulling down restarts from page 1 and
 * pulling up asks for the next page, while isloading (set in onPrepare, cleared in onFinish) keeps
 * two comment loads from running at once.
 */
package com.soltavan.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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
import com.soltavan.home.views.MListView;
import com.soltavan.home.views.NoScrollWebView;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.DynamicVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment{

	private Context ctx;
	private HttpUtil httpUtil;
	private TextView name_text,update_time_text,praisecount_text,commentcount_text;
	private NoScrollWebView webview;
	private PullToRefreshScrollView pull_refresh_scrollview;
	public MListView listview;
	private CommentAdapter adapter;
	private ArrayList<CommentVO> commentData = new ArrayList<CommentVO>();
	/**
	 * Next comment page to request, counted from 1; it only moves forward after a full page
	 * arrives.
	 */
	private int PageIndex= 1;
	private boolean hasMore = true;
	boolean isloading = false;
	/**
	 * Sent as InfoType with every comment request and passed to the adapter with the data.
	 */
	private int InfoType = 5;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View mView;
	private DynamicVO vo;
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        ctx = getActivity();
	        httpUtil = new HttpUtil(ctx);
	        // The view is inflated and filled only on the first call and then kept, so the loaded
	        // article and comments survive later view recreation.
	        if (mView == null) {
	            initView(inflater);
	        	setListener();
	        	refreshData(vo);
	        } else {
	            // A view can have only one parent, so the cached view is detached from its old
	            // container before it is returned again.
	            ViewGroup vg = (ViewGroup) mView.getParent();
	            if (vg != null) vg.removeView(mView);
	        }
	        return mView;
	    }
	 
	 private void initView(LayoutInflater inflater) {
		 mView = inflater.inflate(R.layout.detail_article_view, null);
		 name_text = (TextView) mView.findViewById(R.id.name_text);
		 update_time_text = (TextView) mView.findViewById(R.id.update_time_text);
		 praisecount_text = (TextView) mView.findViewById(R.id.praisecount_text);
		 commentcount_text = (TextView) mView.findViewById(R.id.commentcount_text);
		 webview =(NoScrollWebView) mView.findViewById(R.id.webview);
		 UIHeperUtil.setWebView(webview);
		 pull_refresh_scrollview = (PullToRefreshScrollView) mView.findViewById(R.id.pull_refresh_scrollview);
		 listview = (MListView) mView.findViewById(R.id.listview);
	 }
	 
	 private void setListener() {
		 pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// While a load is running, the pull is ended at once so the refresh indicator
					// does not keep spinning.
					if (!isloading) {
						commentData.clear();
						PageIndex=1;
						new AsyncDataLoader(loadComments).execute();
					} else {
						pull_refresh_scrollview.onRefreshComplete();
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// hasMore goes false after a short page, so pull-up then only ends the refresh
					// and shows a message.
					if (hasMore && !isloading) {
						new AsyncDataLoader(loadComments).execute();
					} else {
						pull_refresh_scrollview.onRefreshComplete();
						UIHeperUtil.show(ctx, "没有更多评论啦");
					}
				}
			});
	 }
	 
	 public void refreshData(DynamicVO vo){
		 this.vo = vo;
		// Before the view exists only vo is stored; onCreateView calls refreshData with it after
		// inflating.
		if (mView != null) {
			PageIndex = 1;
			hasMore = true;
			commentData.clear();
			if (adapter != null) {
				// Passing the cleared list empties the visible comments before the new ones
				// arrive.
				adapter.setData(commentData, InfoType, vo.getComments());
			}
			name_text.setText(vo.getAppContent().getAppCpntent().getTitle());
			update_time_text.setText(TimeUtil.ago(vo.getCreateDate()));
			commentcount_text.setText(vo.getComments() + "");
			praisecount_text.setText(vo.getFlower() + "");
			new AsyncDataLoader(loaddetail).execute();
		}
		 	
	 }
	 
	 /**
	  * Total from the last response; if the field can't be read, the previous total is kept and
	  * shown again.
	  */
	 int count = 0;
		private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {
			// Carries the raw response from onStart to onFinish; the callback object is reused, so
			// a failed post leaves the previous value here.
			String result;
			@Override
			public void onPrepare() {
				isloading = true;
			}
			@Override
			public void onStart() {
				try {
					// Requests page PageIndex, Global.PageSize items long, for the entry
					// identified by vo's module, content type and target ids.
					JSONObject paramObj = new JSONObject();
					paramObj.put("InfoType", InfoType);
					paramObj.put("PageSize",Global.PageSize);
					paramObj.put("PageIndex", PageIndex);
					paramObj.put("pk_Module", vo.getPk_Module());
					paramObj.put("ContentType", vo.getContentType());
					paramObj.put("TargetIDs", vo.getTargetIDs());
					result = httpUtil.post("/loadcomments", paramObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onFinish() {
				isloading = false;
				// The refresh indicator is ended whether or not the response passes the check.
				pull_refresh_scrollview.onRefreshComplete();
				if (ResultUtil.getInstance().checkResult(result, ctx)) {

					
					ArrayList<CommentVO> list = JsonResultUtil.getInstance().json2CommentsList(result);
					
					try {
						count = JsonUtils.getInt("TotalTopicRecord", result);
					} catch (Exception e) {
						e.printStackTrace();
					}
						// The server total replaces the count in the header and the count given to
						// the adapter.
						vo.setComments(count);
						commentcount_text.setText(vo.getComments() + "");
					commentData.addAll(list);
					
					if (adapter == null) {
						adapter = new CommentAdapter(ctx,null, commentData, InfoType);
						adapter.setCount(vo.getComments());
						listview.setAdapter(adapter);
					} else {
						adapter.setData(commentData, InfoType, vo
								.getComments());
					}
		        	// If PageSize were 10, a page of 10 moves PageIndex from 1 to 2 and keeps
		        	// hasMore; a page of 7 clears hasMore and leaves PageIndex, so further
		        	// pull-ups stop.
		        	if (list.size() < Global.PageSize) {
						hasMore = false;
					}else{
						hasMore = true;
						PageIndex++;
					}
				}
			}
		};
	 
	private AsyncDataLoader.Callback loaddetail = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
			
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// The entry's TargetIDs serve as the article key for the detail request.
				paramObj.put("pk_article", vo.getTargetIDs());
				paramObj.put("articletype", 4);
				paramObj.put("pk_module", vo.getPk_Module());
				result = httpUtil.post("/LoadRadioDetail", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				try {
					JSONObject data = JsonUtils.getJSONObject("data", result);
					// A missing data object or ContentUrl throws into the catch below, and then no
					// comments are loaded.
					String ContentUrl = data.getString("ContentUrl");
					webview.loadUrl(ContentUrl);
					// Comments are reset to page 1 after each detail load, so the list matches the
					// article just shown.
					PageIndex = 1;
					commentData.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// If a comment load is already running, none is started here; the running one
					// fills the list.
					if (!isloading) {
						new AsyncDataLoader(loadComments).execute();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}

}
