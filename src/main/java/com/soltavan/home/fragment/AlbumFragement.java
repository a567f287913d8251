/*
 * Builds a three-tab album screen: a ViewPager holds three pages, each inflated from the same list
 * layout, under tab labels, unread badges and a cursor strip. Each tab has its own AsyncDataLoader
 * callback. onPrepare shows a cached first page or a progress dialog, onStart posts the page
 * request on a worker thread, and onFinish appends the reply to that tab's list, swaps or notifies
 * the adapter and advances the tab's page index. Tab one loads at once, and tabs two and three
 * load the first time they are selected. Pull-down and event-bus refreshes restart the visible tab
 * at page zero, and pull-up asks for its next page.
 */
package com.soltavan.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.AlbumPhotoAdapter;
import com.soltavan.home.adapter.MediaAdapter;
import com.soltavan.home.adapter.ViewPagerAdapter;
import com.soltavan.home.dao.AlbumUpdateTimeDao;
import com.soltavan.home.dao.ResultCacheDao;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.MenuRedVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumFragement extends BaseFragment {


	private View mView;
	private Activity ctx;
	private TextView title_left;
	private ImageButton title_right;
	private ViewPager viewpager;
	private LayoutInflater mInflater;
	private View page1;
	private View page2;
	private View page3;

	private AlbumUpdateTimeDao dao;
	
	private TextView tab_1_text;
	private TextView tab_2_text;
	private TextView tab_3_text;
	
	private TextView noread_1_text;
	private TextView noread_2_text;
	private TextView noread_3_text;

	/**
	 * Read once in initView. Its flags decide whether the badges for tabs two and three start
	 * visible.
	 */
	private MenuRedVO redvo;
	
	private TextView manage_album_text;
	private TextView time_axis_text;
	private LinearLayout layout;
	
	private AlbumPhotoAdapter tab1_albumAdapter;
	/**
	 * Holds every page loaded so far for tab one. refresh clears it, and onFinish appends to it
	 * and builds the adapter on it.
	 */
	private ArrayList<AlbumVO> tab1_albumData = new ArrayList<AlbumVO>();
	private AlbumPhotoAdapter tab2_albumAdapter;
	private ArrayList<AlbumVO> tab2_albumData = new ArrayList<AlbumVO>();
	private XListView tab_1_list;
	private XListView tab_2_list;
	private XListView tab_3_list;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * The order here is the page index used by setCurrentItem, onPageSelected, onLoadMore and
	 * refresh.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private ImageView cursor1;
	private ImageView cursor2;
	private ImageView cursor3;
	
	/**
	 * Index of the selected page, from 0 to 2. showCursor treats any value other than 0 or 1 as
	 * the third tab.
	 */
	private int currIndex = 0;
	private HttpUtil httpUtil;
	
	/**
	 * Built on the first tap of title_right and reused after that.
	 */
	PopupWindow popupWindow;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These are reassigned on every call, even when the view is reused, so they follow the
		// current activity.
		ctx=getActivity();
		httpUtil=new HttpUtil(ctx);
		dao=new AlbumUpdateTimeDao(ctx);
		// Views are inflated and listeners attached only on the first call. Later calls detach the
		// cached view so it can be added to the new container.
		if (mView == null) {
			initView(inflater);
			setListener();
		} else {
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}

	/**
	 * Every update is cast to EventBusBean. Only RefreshAlbumType is handled here: it reloads
	 * whichever tab is showing from page zero. Any other type goes to the base class.
	 */
	@Override
	public boolean onDataUpdate(Object data) {
		UIHeperUtil.log("onDataUpdate", "刷新");
		EventBusBean mEventBusBean=(EventBusBean) data;
		if(mEventBusBean.getType()==R.id.RefreshAlbumType){
			refresh();
			return true;
		}
		return super.onDataUpdate(data);
	}

	private void initView(LayoutInflater inflater) {
		mView = inflater.inflate(R.layout.album_main_view, null);
		
		title_left = (TextView) mView.findViewById(R.id.title_left);
		title_right = (ImageButton) mView.findViewById(R.id.title_right);
		viewpager=(ViewPager) mView.findViewById(R.id.viewpager);
		
		tab_1_text = (TextView) mView.findViewById(R.id.tab_1_text);
		tab_2_text = (TextView) mView.findViewById(R.id.tab_2_text);
		tab_3_text = (TextView) mView.findViewById(R.id.tab_3_text);
		
		noread_1_text = (TextView) mView.findViewById(R.id.noread_1_text);
		noread_2_text = (TextView) mView.findViewById(R.id.noread_2_text);
		noread_3_text = (TextView) mView.findViewById(R.id.noread_3_text);
		
		// All badges start hidden. Badges two and three may be shown below from redvo, and badge
		// one stays hidden.
		noread_1_text.setVisibility(View.GONE);
		noread_2_text.setVisibility(View.GONE);
		noread_3_text.setVisibility(View.GONE);
		
		mInflater=getActivity().getLayoutInflater();
		// The same layout is inflated three times, so each page gets its own listview. Only page
		// two makes its manage and time-axis row visible.
		page1 = mInflater.inflate(R.layout.album_list_view, null);
		page2 = mInflater.inflate(R.layout.album_list_view, null);
		page3 = mInflater.inflate(R.layout.album_list_view, null);
		
		tab_1_list=(XListView) page1.findViewById(R.id.listview);
		tab_2_list=(XListView) page2.findViewById(R.id.listview);
		tab_3_list=(XListView) page3.findViewById(R.id.listview);
		
		layout = (LinearLayout) page2.findViewById(R.id.layout);
		manage_album_text = (TextView) page2.findViewById(R.id.manage_album_text);
		time_axis_text = (TextView) page2.findViewById(R.id.time_axis_text);
		
		layout.setVisibility(View.VISIBLE);
		
		// Pull-up stays off until a reply fills a whole page. onFinish turns it on in that case.
		tab_1_list.setPullLoadEnable(false);
		tab_1_list.setPullRefreshEnable(true);
		tab_2_list.setPullLoadEnable(false);
		tab_2_list.setPullRefreshEnable(true);
		tab_3_list.setPullLoadEnable(false);
		tab_3_list.setPullRefreshEnable(true);
		
		mListViews.add(page1);
		mListViews.add(page2);
		mListViews.add(page3);
		
		viewPagerAdapter=new ViewPagerAdapter(mListViews);
		viewpager.setAdapter(viewPagerAdapter);
		
		
		cursor1 = (ImageView)  mView.findViewById(R.id.cursor1);
		cursor2 = (ImageView)  mView.findViewById(R.id.cursor2);
		cursor3 = (ImageView)  mView.findViewById(R.id.cursor3);
			
		// Each cursor gets one third of the screen width, so a 1080px screen gives 360px per tab.
		int screenW=UIHeperUtil.getWindowWidth(ctx);

		cursor1.getLayoutParams().width=screenW/3;
		cursor2.getLayoutParams().width=screenW/3;
		cursor3.getLayoutParams().width=screenW/3;
		showCursor();
		redvo = Setting.getMenuRed(getActivity());
		if(redvo.isBlogAlbum()){
			noread_2_text.setVisibility(View.VISIBLE);
		}else{
			noread_2_text.setVisibility(View.GONE);
		}
		if(redvo.isVedio()){
			noread_3_text.setVisibility(View.VISIBLE);
		}else{
			noread_3_text.setVisibility(View.GONE);
		}
		viewpager.setCurrentItem(0);
		// The page-change listener is attached in setListener after initView, so the
		// setCurrentItem(0) call triggers no load. Tab one is loaded here explicitly.
		new AsyncDataLoader(loadtab1Callback).execute();//Tab1数据
	}

	/**
	 * Changing the page fires onPageSelected, which updates currIndex, the badges, the cursor and
	 * lazy loading.
	 */
	public void setPage(int currIndex) {
		viewpager.setCurrentItem(currIndex);
	}
	private void showCursor() {
		if(currIndex ==0){
			cursor1.setVisibility(View.VISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
		}else if(currIndex ==1){
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.VISIBLE);
			cursor3.setVisibility(View.INVISIBLE);
		}else{
			cursor1.setVisibility(View.INVISIBLE);
			cursor2.setVisibility(View.INVISIBLE);
			cursor3.setVisibility(View.VISIBLE);
		}
	}
	private void setListener(){
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		
		tab_1_text.setOnClickListener(clickListener);
		tab_2_text.setOnClickListener(clickListener);
		tab_3_text.setOnClickListener(clickListener);
		
		manage_album_text.setOnClickListener(clickListener);
		time_axis_text.setOnClickListener(clickListener);
		
		tab_1_list.setXListViewListener(listViewListener);
		tab_2_list.setXListViewListener(listViewListener);
		tab_3_list.setXListViewListener(listViewListener);
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// This must be set before showCursor at the end of this method, which reads it.
				currIndex=arg0;
				// A tab is fetched only while its adapter is null, so a tab already filled from
				// cache or network is not fetched again on a revisit. Selecting tab two or three
				// also hides its badge.
				switch (arg0) {
				case 0:
					if(tab1_albumAdapter==null){
						new AsyncDataLoader(loadtab1Callback).execute();//Tab1数据
					}
					break;
				case 1:
					noread_2_text.setVisibility(View.GONE);
					if(tab2_albumAdapter==null){
						new AsyncDataLoader(loadtab2Callback).execute();//Tab2数据
					}
					break;
				case 2:
					noread_3_text.setVisibility(View.GONE);
					if(tab3_adapter==null){
						new AsyncDataLoader(loadtab3Callback).execute();//Tab3数据
					}
					
					break;
				}
				showCursor();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				WindowsUtil.getInstance().goCollectActivity(ctx);
				break;
			case R.id.title_right:
				// The popup is created lazily once, then shown under the button on each tap.
				if(popupWindow==null){
					popupWindow=PopWindowUtil.getInstance().getDynamicPopWindow(ctx,getActivity());
				}
				popupWindow.showAsDropDown(title_right);
				break;
			case R.id.time_axis_text:
				// The user key is passed as an int parsed from its string form.
				WindowsUtil.getInstance().goTimeAxisActivity(ctx,Integer.valueOf(Setting.getUser(ctx).getPk_User().toString()));
				break;
			case R.id.manage_album_text:
				WindowsUtil.getInstance().goManageAlbumActivity(ctx);
				break;
			case R.id.tab_1_text:
				viewpager.setCurrentItem(0);
				break;
			case R.id.tab_2_text:
				viewpager.setCurrentItem(1);
				break;
			case R.id.tab_3_text:
				viewpager.setCurrentItem(2);
				break;
			}
		}
	};
	
	public void onBackPressed() {
	}
	
	/*****************Tab1数据***********************/
	private AsyncDataLoader.Callback loadtab1Callback = new AsyncDataLoader.Callback() {
		// This is a field because onStart fills it on the worker thread and onFinish reads it on
		// the main thread. Each request starts it empty, so one that fails adds nothing.
		ArrayList<AlbumVO> list=new ArrayList<AlbumVO>();
		String result;		//结果
		// This is only the cache key. The request itself goes to /LoadAlbum with pk_Module 1, so
		// tabs one and two share an endpoint but keep separate caches.
		String method="/LoadAlbum1";	//接口名称
		@Override
		public void onPrepare() {
			list=new ArrayList<AlbumVO>();
			// Only a first-page load shows cached data at once. Without a usable cache, a progress
			// dialog covers the wait.
			if(tab1_PageIndex==0){//缓存只在请求第一页的时候
				result=new ResultCacheDao(ctx).getResultCacheByUri(method);//获取缓存数据
				if(ResultUtil.getInstance().checkResultOnStart(result, ctx)){//先看缓存
					list=JsonResultUtil.getInstance().getAlbumList(result,dao);//缓存数据解析成Object
					tab1_albumAdapter=new AlbumPhotoAdapter(ctx, list);
					tab_1_list.setAdapter(tab1_albumAdapter);//显示缓存数据
				}else{
					progressDialog.show();//没有缓存就显示进度条
				}
			}
		}
		@Override
		public void onStart() {//这个方法在子线程中运行
			try {
				JSONObject paramObj=new JSONObject();
				paramObj.put("pk_Module", 1);
				paramObj.put("PageIndex", tab1_PageIndex);
				paramObj.put("PageSize", Global.PageSize);
				// An exception is printed and swallowed, and list stays as onPrepare left it.
				result=httpUtil.post("/LoadAlbum", paramObj);//调用HttpUtil请求数据
				if(ResultUtil.getInstance().checkResultOnStart(result, ctx)){
					list=JsonResultUtil.getInstance().getAlbumList(result,dao);//数据解析成Object
					if(tab1_PageIndex==0){//缓存只在请求第一页的时候
						new ResultCacheDao(ctx).saveResultCache(method, result);//保存缓存
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public void onFinish() {//这个方法在主线程中运行
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			tab_1_list.stopLoadMore();
			tab_1_list.stopRefresh();
			// Pages accumulate. For example, after pages 0 and 1 of 20 items each, tab1_albumData
			// holds 40.
			tab1_albumData.addAll(list);
			
			if(tab1_albumData.size()>0){
				// A null adapter also takes this branch, so the first reply creates one. Later
				// pages only notify.
				if(tab1_albumAdapter==null||tab1_PageIndex==0){// 第一页的回复替换掉缓存的列表
					tab1_albumAdapter=new AlbumPhotoAdapter(ctx, tab1_albumData);
					tab_1_list.setAdapter(tab1_albumAdapter);
				}else{
					tab1_albumAdapter.notifyDataSetChanged();
				}
				// With a page size of 20, a reply of 20 items moves PageIndex from 0 to 1 and
				// enables pull-up. A reply of 12 marks the list as having no more.
				if(list.size()<Global.PageSize){
					UIHeperUtil.getInstance().setNomore(tab_1_list);//已经没有数据了
				}else{
					tab1_PageIndex++;//页码+1
					tab_1_list.setPullLoadEnable(true);
				}
			}else{
				// This branch runs when nothing has accumulated, for example when a refresh
				// cleared the data and page zero returned nothing.
				UIHeperUtil.getInstance().setEmptyView(ctx,tab_1_list, R.drawable.nodata_img2);//空数据
			}
			
		}
		
	};
	/**
	 * This is the next page to request. onPrepare and onStart read it, onFinish increments it only
	 * after a full page, and refresh resets it.
	 */
	private int tab1_PageIndex=0;//页码
	
	/*****************Tab2数据***********************/
	private AsyncDataLoader.Callback loadtab2Callback = new AsyncDataLoader.Callback() {
		// Shared across the three steps. onPrepare may fill it from cache, onStart overwrites it
		// with the reply, and onFinish parses it.
		String result;
		String method="/LoadAlbum2";
		@Override
		public void onPrepare() {
			if(tab2_PageIndex==0){
				result=new ResultCacheDao(ctx).getResultCacheByUri(method);//获取缓存数据
				if(ResultUtil.getInstance().checkResultOnStart(result, ctx)){
					ArrayList<AlbumVO> list=JsonResultUtil.getInstance().getAlbumList(result,dao);
					tab2_albumAdapter=new AlbumPhotoAdapter(ctx, list);
					tab_2_list.setAdapter(tab2_albumAdapter);
				}else{
					progressDialog.show();
				}
			}
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj=new JSONObject();
				paramObj.put("pk_Module", 2);
				paramObj.put("PageIndex", tab2_PageIndex);
				paramObj.put("PageSize", Global.PageSize);
				result=httpUtil.post("/LoadAlbum", paramObj);
				// As in tab one, only a first-page reply that passes the check replaces the cache, so
				// a failed refresh keeps it. Parsing happens in onFinish on the main thread.
				if(tab2_PageIndex==0&&ResultUtil.getInstance().checkResultOnStart(result, ctx)){
					new ResultCacheDao(ctx).saveResultCache(method, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing it keeps onFinish from reparsing the cached first page that onPrepare
				// left here.
				result=null;
			}
			
		}
		@Override
		public void onFinish() {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			tab_2_list.stopLoadMore();
			tab_2_list.stopRefresh();
			// Parsing happens only when the reply passes the main-thread check. Otherwise only the
			// refresh indicators are stopped and the list is left unchanged.
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				
				ArrayList<AlbumVO> list=JsonResultUtil.getInstance().getAlbumList(result,dao);
				tab2_albumData.addAll(list);
					
				if(tab2_albumData.size()>0){
					// This is the mirror of tab one's test: a page-zero reply or a missing adapter
					// gets a new adapter, and later pages only notify.
					if(tab2_albumAdapter!=null&&tab2_PageIndex>0){
						tab2_albumAdapter.notifyDataSetChanged();
					}else{
						tab2_albumAdapter=new AlbumPhotoAdapter(ctx, tab2_albumData);
						tab_2_list.setAdapter(tab2_albumAdapter);
					}
					if(list.size()<Global.PageSize){
						UIHeperUtil.getInstance().setNomore(tab_2_list);//已经没有数据了
					}else{
						tab2_PageIndex++;//页码+1
						tab_2_list.setPullLoadEnable(true);
					}
				}else{
					UIHeperUtil.getInstance().setEmptyView(ctx,tab_2_list,R.drawable.nodata_img3);
				}
			}
		}
		
	};
	private int tab2_PageIndex=0;
	
	/*****************Tab3数据***********************/
	private int tab3_PageIndex=0;
	private MediaAdapter tab3_adapter;
	private ArrayList<MediaVO> tab3Data=new ArrayList<MediaVO>();
	private AsyncDataLoader.Callback loadtab3Callback = new AsyncDataLoader.Callback() {
		String result;
		String method="/LoadMedia";
		@Override
		public void onPrepare() {
			if(tab3_PageIndex==0){
				result=new ResultCacheDao(ctx).getResultCacheByUri(method);//获取缓存数据
				if(ResultUtil.getInstance().checkResultOnStart(result, ctx)){
					ArrayList<MediaVO> list=JsonResultUtil.getInstance().json2MediaList(result);
					tab3_adapter=new MediaAdapter(ctx, list);
					tab_3_list.setAdapter(tab3_adapter);
				}else{
					progressDialog.show();
				}
			}
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj=new JSONObject();
				// No module key is sent, and the endpoint doubles as the cache key.
				paramObj.put("PageIndex", tab3_PageIndex);
				paramObj.put("PageSize", Global.PageSize);
				result=httpUtil.post("/LoadMedia", paramObj);
				if(tab3_PageIndex==0&&ResultUtil.getInstance().checkResultOnStart(result, ctx)){
					new ResultCacheDao(ctx).saveResultCache(method, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=null;
			}
			
		}
		@Override
		public void onFinish() {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			tab_3_list.stopLoadMore();
			tab_3_list.stopRefresh();
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				// The list is appended to tab3Data, which refresh clears. The adapter is rebuilt
				// on page zero and notified after that.
				ArrayList<MediaVO> list=JsonResultUtil.getInstance().json2MediaList(result);
				tab3Data.addAll(list);
					
				if(tab3Data.size()>0){
					if(tab3_adapter!=null&&tab3_PageIndex>0){
						tab3_adapter.notifyDataSetChanged();
					}else{
						tab3_adapter=new MediaAdapter(ctx, tab3Data);
						tab_3_list.setAdapter(tab3_adapter);
					}
					if(list.size()<Global.PageSize){
						UIHeperUtil.getInstance().setNomore(tab_3_list);//已经没有数据了
					}else{
						tab3_PageIndex++;//页码+1
						tab_3_list.setPullLoadEnable(true);
					}
				}else{
					UIHeperUtil.getInstance().setEmptyView(ctx,tab_3_list,R.drawable.nodata_img3);
				}
			}
		}
		
	};
	
	
	
	/**
	 * All three lists share this listener. It acts on the pager's current page, not on the list
	 * that fired.
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refresh();
		}
		
		@Override
		public void onLoadMore() {
			// The tab's current PageIndex is kept, so this requests the page after the last full
			// one.
			switch (viewpager.getCurrentItem()) {
			case 0:
				new AsyncDataLoader(loadtab1Callback).execute();//Tab1数据
				break;
			case 1:
				new AsyncDataLoader(loadtab2Callback).execute();//Tab2数据
				break;
			case 2:
				new AsyncDataLoader(loadtab3Callback).execute();//Tab3数据
				break;
			}
		}
		
	};
	/**
	 * The visible tab restarts from page zero with its data cleared. Its onPrepare then shows the
	 * cached first page again if one exists.
	 */
	private void refresh(){
		switch (viewpager.getCurrentItem()) {
		case 0:
			tab1_PageIndex=0;
			tab1_albumData.clear();
			// Pull-up is re-enabled before the reply arrives. onFinish may then mark the list as
			// having no more.
			tab_1_list.setPullLoadEnable(true);
			tab_1_list.setPullRefreshEnable(true);
			new AsyncDataLoader(loadtab1Callback).execute();//Tab1数据
			break;
		case 1:
			tab2_PageIndex=0;
			tab2_albumData.clear();
			tab_2_list.setPullLoadEnable(true);
			tab_2_list.setPullRefreshEnable(true);
			new AsyncDataLoader(loadtab2Callback).execute();//Tab2数据
			break;
		case 2:
			tab3_PageIndex=0;
			tab3Data.clear();
			tab_3_list.setPullLoadEnable(true);
			tab_3_list.setPullRefreshEnable(true);
			new AsyncDataLoader(loadtab3Callback).execute();//Tab3数据
			break;
		}
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
}
