/*
 * Shows the user's favorites in three swipeable tabs: two photo grids loaded page by page from
 * /LoadCollectImage with different pk_Module values, and a media list loaded from
 * /LoadCollectMedia. Each tab has a page index and an end-of-data signal; both are reset when the
 * tab is refreshed, and the index advances only when a full page comes back. Selection mode is
 * switched on or off through EventBus events. The bottom bar then offers select-all, remove and
 * cancel. Remove builds a JSON list from either the static all or checked list, posts it to
 * /CancelCollect, and on success resets every selection flag and reloads only the visible tab. The
 * tab cursor width and slide distances come from the screen width.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.CollectPhotoAdapter;
import com.soltavan.home.adapter.CommentMediaAdapter;
import com.soltavan.home.adapter.ViewPagerAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.CancleCollectVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.PhotoVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏夹页面
 */
public class CollectActivity extends BaseActivity {
	/**
	 * Static, so it outlives any one instance; onCreate and onDestroy both empty it so picks from
	 * an earlier screen never reach a new delete request.
	 */
	public static ArrayList<CancleCollectVO> checked=new ArrayList<CancleCollectVO>();//选中的项目
	/**
	 * Read instead of checked when allCheck is set; it is emptied on every tab switch and every
	 * select-all toggle.
	 */
	public static ArrayList<CancleCollectVO> all=new ArrayList<CancleCollectVO>();//全选时提交的项目

	private HttpUtil httpUtil;
	private Activity ctx;
	private LayoutInflater mInflater;
	//页面上组件
	private ImageButton title_left;
	private TextView tab_1_text,tab_2_text,tab_3_text;
	private ViewPager viewpager;
	private LinearLayout bottom_layout;
	private ImageView check_all_box,remove_text,cancle_text;//全选 删除图标  取消选择
	private PullToRefreshScrollView pulllist1;//第一个标签容器
	private PullToRefreshScrollView pulllist2;//第二个标签容器
	private NoScrollGridView	  listview1;//第一个标签的图片listview
	private NoScrollGridView	  listview2;//第二个标签的图片listview
	private XListView			 listview3;//第三个标签的音频listview
	private Dialog deleteDialog;
	//适配器
	private CollectPhotoAdapter adapter1;
	private CollectPhotoAdapter adapter2;
	private CommentMediaAdapter adapter3;
	//数据
	private ViewPagerAdapter viewPagerAdapter;
	private List<View> mListViews = new ArrayList<View>();
	private View page1,page2,page3;
	private ArrayList<PhotoVO> data1=new ArrayList<PhotoVO>();//图片数据
	private ArrayList<PhotoVO> data2=new ArrayList<PhotoVO>();//图片数据 
	private ArrayList<MediaVO> data3=new ArrayList<MediaVO>();//音频数据
	/**
	 * allCheck is the select-all toggle, carried across tab switches; ischeck is whether selection
	 * mode is on, set from LongClickType events and by cancel.
	 */
	private boolean allCheck=false,ischeck=false;
	
	private ImageView cursor;// 动画图片
	/**
	 * Equal to a third of the screen width once initImageView has run.
	 */
	private int bmpW;// 动画图片宽度
	private int offset;// 动画图片偏移量
	/**
	 * Tracks the last selected pager item; the refresh listener and deleteCallback use it to pick
	 * which tab's loader to run.
	 */
	private int currIndex = 0;// 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_main_view);
		ctx=this;
		httpUtil=new HttpUtil(ctx);
		EventBus.getDefault().register(this);
		// Cleared here as well as in onDestroy because the lists are static.
		checked.clear();
		all.clear();
		initView();
		setListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		checked.clear();
		all.clear();
		EventBus.getDefault().unregister(this);
	};
	@Override
	protected void onResume() {
		super.onResume();
		UIHeperUtil.log("onResume",viewpager.getCurrentItem()+"..");
		// Reloads the visible tab from page zero each time the screen returns, including right
		// after onCreate, where item 0 is current. Pager item 0 holds page2, so item 0 maps to
		// page2callback/data2 and item 1 to page1callback/data1.
		switch (viewpager.getCurrentItem()) {
		case 0:
				page2_Num=0;
				stop2=false;
				data2.clear();
				new AsyncDataLoader(page2callback).execute();
			break;
		case 1:
				page1_Num=0;
				stop1=false;
				data1.clear();
				new AsyncDataLoader(page1callback).execute();
			break;
		case 2:
				tab3_PageIndex=0;
				data3.clear();
				new AsyncDataLoader(page3callback).execute();
			break;
		}
		
	}
	public void onEventMainThread(EventBusBean obj) {
		// LongClickType carries a Boolean that turns selection mode on or off; the bottom bar and
		// all three adapters follow it.
		if(obj.getType()==R.id.LongClickType){
			ischeck=(Boolean)obj.getObj();
			if(ischeck)
				bottom_layout.setVisibility(View.VISIBLE);
			else
				bottom_layout.setVisibility(View.GONE);
			adapter1.setIscheck(ischeck);
			adapter2.setIscheck(ischeck);
			adapter3.setIscheck(ischeck);
		}else if(obj.getType()==R.id.CheckType){
				// The remove button is enabled while select-all is on or at least one item is
				// checked, the same test delete() uses before showing the dialog.
				if(allCheck || checked.size()>0)
				{
					remove_text.setEnabled(true);
				}else
					remove_text.setEnabled(false);
		}
	};
	@Override
	public void initView() {
		title_left=(ImageButton)findViewById(R.id.title_left);
		tab_1_text=(TextView)findViewById(R.id.tab_1_text);
		tab_2_text=(TextView)findViewById(R.id.tab_2_text);
		tab_3_text=(TextView)findViewById(R.id.tab_3_text);
		
		viewpager=(ViewPager)findViewById(R.id.viewpager);
		bottom_layout=(LinearLayout)findViewById(R.id.bottom_layout);
		check_all_box=(ImageView)findViewById(R.id.check_all_box);
		remove_text=(ImageView)findViewById(R.id.remove_text);
		cancle_text=(ImageView)findViewById(R.id.cancle_text);
		
		mInflater=getLayoutInflater();
		page1=mInflater.inflate(R.layout.collect_list_view, null,false);
		page2=mInflater.inflate(R.layout.collect_list_view, null,false);
		page3=mInflater.inflate(R.layout.collect_grid_view, null,false);
		
		pulllist1= (PullToRefreshScrollView) page1.findViewById(R.id.pull_refresh_scrollview);
		pulllist2= (PullToRefreshScrollView) page2.findViewById(R.id.pull_refresh_scrollview);
		listview1=(NoScrollGridView)page1.findViewById(R.id.photo_gridview);
		listview2=(NoScrollGridView)page2.findViewById(R.id.photo_gridview);
		listview3=(XListView)page3.findViewById(R.id.listview);
		listview3.setPullLoadEnable(false);
		listview3.setPullRefreshEnable(true);
		
		// Order is page2, page1, page3, so the first tab shows the pk_Module "2" grid; every
		// switch on the pager index relies on this mapping.
		mListViews.add(page2);mListViews.add(page1);mListViews.add(page3);
		viewPagerAdapter=new ViewPagerAdapter(mListViews);
		viewpager.setAdapter(viewPagerAdapter);
		
		// Must run before setListener, because the page-change listener reads offset and bmpW when
		// it is created.
		initImageView();
		viewpager.setCurrentItem(0,false);
		
			// clickListener is also given to the dialog, so its ok_btn and cancle_btn are handled
			// by the same switch as the page buttons.
			deleteDialog=AlertUtil.getInstance().getDeleteDialog(ctx, null, "确定取消收藏？", clickListener);
		adapter1=new CollectPhotoAdapter(ctx, data1);
		adapter2=new CollectPhotoAdapter(ctx, data2);
		adapter3=new CommentMediaAdapter(ctx, data3);
		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);
		listview3.setAdapter(adapter3);
		
	}
	
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		int screenW = UIHeperUtil.getWindowWidth(ctx); // 获取分辨率宽度
		// The cursor fills one tab slot, so bmpW equals screenW / 3 and offset works out to 0; for
		// a 1080-pixel screen, bmpW is 360.
		cursor.getLayoutParams().width=screenW / 3;
		bmpW = cursor.getLayoutParams().width;// 获取图片宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}
	private void delete(){
		if(allCheck||checked.size()>0)
			deleteDialog.show();
	}
	private JSONArray getListItem(){
		JSONArray array=new JSONArray();
		try {
			if(allCheck){//全选时
				// Each entry carries ID, ContentType and pk_Menu; if the chosen list is empty the
				// request holds an empty array.
				for(CancleCollectVO vo:all){
					JSONObject obj=new JSONObject();
					obj.put("ID", vo.getID());
					obj.put("ContentType", vo.getContentType());
					obj.put("pk_Menu", vo.getPk_Menu());
					array.put(obj);
				}
			}else{
					for(CancleCollectVO vo:checked){
					JSONObject obj=new JSONObject();
					obj.put("ID", vo.getID());
					obj.put("ContentType", vo.getContentType());
					obj.put("pk_Menu", vo.getPk_Menu());
					array.put(obj);
				}
			}
			UIHeperUtil.log("全选", array.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		tab_1_text.setOnClickListener(clickListener);
		tab_2_text.setOnClickListener(clickListener);
		tab_3_text.setOnClickListener(clickListener);
		
		check_all_box.setOnClickListener(clickListener);
		remove_text.setOnClickListener(clickListener);
		cancle_text.setOnClickListener(clickListener);
		pulllist1.setOnRefreshListener(onRefreshListener2);
		pulllist2.setOnRefreshListener(onRefreshListener2);
		// Only pull-down refresh is on at first; onFinish of page3callback turns load-more on only
		// after a full page arrives.
		listview3.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 0 before loading, while load-more reuses tab3_PageIndex
				// as page3callback left it.
				adapter3.clearData();
				tab3_PageIndex=0;
				new AsyncDataLoader(page3callback).execute();
			}
			@Override
			public void onLoadMore() {
				new AsyncDataLoader(page3callback).execute();
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// These initializers run when setListener creates the listener. With bmpW 360 and
			// offset 0, one is 360 and two is 720, the cursor's x for tabs 1 and 2.
			int one = offset * 2 + bmpW;
			int two = one * 2;
			public void onPageSelected(int arg0) {
				Animation animation = null;
				// allCheck is kept across the switch but applied only to the newly shown tab's
				// adapter; the other two adapters are cleared of the select-all display.
				all.clear();//选择项清空
				switch (arg0) {
				case 0:
					adapter1.setAllcheck(false);//先取消全选显示
					adapter2.setAllcheck(allCheck);
					adapter3.setAllcheck(false);
					if (currIndex == 1)
						animation = new TranslateAnimation(one, 0, 0, 0);
					else if (currIndex == 2)
						animation = new TranslateAnimation(two, 0, 0, 0);
					// A tab is loaded lazily on first visit; later visits keep what is already
					// loaded.
					if(data2.size()==0)
						new AsyncDataLoader(page2callback).execute();
					break;
				case 1:
					adapter1.setAllcheck(allCheck);
					adapter2.setAllcheck(false);//先取消全选显示
					adapter3.setAllcheck(false);
					if (currIndex == 0)
						animation = new TranslateAnimation(offset, one, 0, 0);
					else if (currIndex == 2)
						animation = new TranslateAnimation(two, one, 0, 0);
					if(data1.size()==0)
						new AsyncDataLoader(page1callback).execute();
					break;
				case 2:
					adapter1.setAllcheck(false);//先取消全选显示
					adapter2.setAllcheck(false);
					adapter3.setAllcheck(allCheck);
					if (currIndex == 0)
						animation = new TranslateAnimation(offset, two, 0, 0);
					else if (currIndex == 1)
						animation = new TranslateAnimation(one, two, 0, 0);
					if(data3.size()==0)
						new AsyncDataLoader(page3callback).execute();
					break;
				}
				currIndex = arg0;
				// The slide runs from the cursor position of currIndex to that of the new tab, for
				// example from one (360) to 0 when returning to the first tab. fillAfter keeps the
				// cursor at its end position.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	
	
	/**
	 * 页面按钮及弹出窗中 确定 取消 按钮点击事件
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			//第一个标题文本
			case R.id.tab_1_text:
				viewpager.setCurrentItem(0);
				break;
			//第二个标题文本
			case R.id.tab_2_text:
				viewpager.setCurrentItem(1);
				break;
			//第三个标题文本
			case R.id.tab_3_text:
				viewpager.setCurrentItem(2);
				break;
			//弹出窗中确定按钮
			case R.id.ok_btn:
				deleteDialog.dismiss();
				new AsyncDataLoader(deleteCallback).execute();
				break;
			case R.id.cancle_btn://弹出窗中取消按钮
				deleteDialog.dismiss();
				break;
			case R.id.check_all_box://全选
				// Flips select-all for the visible tab only and resets the all list so it starts
				// fresh for the new state.
				allCheck=!allCheck;
				int currentItem=viewpager.getCurrentItem();
				all.clear();
				if(currentItem==0){
					adapter1.setAllcheck(false);
					adapter2.setAllcheck(allCheck);
					adapter3.setAllcheck(false);
				}else if(currentItem==1){
					adapter1.setAllcheck(allCheck);
					adapter2.setAllcheck(false);
					adapter3.setAllcheck(false);
				}
				else if(currentItem==2){
					adapter1.setAllcheck(false);
					adapter2.setAllcheck(false);
					adapter3.setAllcheck(allCheck);
				}
				if(allCheck)
					check_all_box.setImageResource(R.drawable.eidtpic_icon_1_h);
				else
					check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
				break;
			case R.id.remove_text://删除
				delete();
				break;
			case R.id.cancle_text://取消选择
				// Leaving selection mode clears both flags on every adapter, drops the picked items
				// and hides the bottom bar.
				allCheck=false;
				ischeck=false;
				checked.clear();
				adapter1.setAllcheck(allCheck);
				adapter2.setAllcheck(allCheck);
				adapter3.setAllcheck(allCheck);
				adapter1.setIscheck(ischeck);
				adapter2.setIscheck(ischeck);
				adapter3.setIscheck(ischeck);
				check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
				bottom_layout.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Runs the delete request off the main thread between onPrepare and onFinish; result stays
	 * null if building or posting the request throws.
	 */
	private AsyncDataLoader.Callback deleteCallback=new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
			progressDialog.show();
		}
		@Override
		public void onStart() {
			try {
				JSONObject obj=new JSONObject();
				obj.put("ListItem", getListItem());
				result=httpUtil.post("/CancelCollect", obj);
			} catch (Exception e) {
				e.printStackTrace();
				result=null;
			}
		}
		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// checkResult decides whether the request counts as a success; on failure nothing is
			// reset, so the selection stays as it was.
			if(ResultUtil.getInstance().checkResult(result,ctx)){
				adapter1.clearData();//清空数据集
				adapter2.clearData();//清空数据集
				adapter3.clearData();//清空数据集
				all.clear();
				checked.clear();
				allCheck=false;
				ischeck=false;
				adapter1.setAllcheck(allCheck);
				adapter1.setIscheck(ischeck);
				adapter2.setAllcheck(allCheck);
				adapter2.setIscheck(ischeck);
				adapter3.setAllcheck(allCheck);
				adapter3.setIscheck(ischeck);
				check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
				bottom_layout.setVisibility(View.GONE);
				
				//重新加载
				page2_Num=page1_Num=tab3_PageIndex=0;
				stop1=stop2=false;
				switch (currIndex) {
				case 0:
					new AsyncDataLoader(page2callback).execute();
					break;
				case 1:
					new AsyncDataLoader(page1callback).execute();
					break;
				case 2:
					new AsyncDataLoader(page3callback).execute();
					break;
				}
			}
				
		}
	};
	
	/***
     * 刷新回调
     */
    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2=new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			//重新刷新
			switch(currIndex){
			case 0:
				adapter2.clearData();//清空数据集
				page2_Num=0;
				stop2=false;
				new AsyncDataLoader(page2callback).execute();
				break;
			case 1:
				adapter1.clearData();//清空数据集
				page1_Num=0;
				stop1=false;
				new AsyncDataLoader(page1callback).execute();
				break;
			}
		
		
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			switch(currIndex){
			case 0:
				// Once stop2 is set, pulling up only ends the refresh indicator and sends no
				// request.
				if(!stop2)
					new AsyncDataLoader(page2callback).execute();
					else pulllist2.onRefreshComplete();
				break;
			case 1:
				if(!stop1)
					new AsyncDataLoader(page1callback).execute();
					else pulllist1.onRefreshComplete();
				break;
			}
			
		}

	};
    
	/**
	 * Index of the next page to request for the pk_Module "1" grid; it rises by one for each full
	 * page received.
	 */
	private int  page1_Num=0; 
	private int  page2_Num=0; 
	/**
	 * Set when a page comes back shorter than Global.PageSize, meaning no more pages exist for
	 * that grid.
	 */
	private boolean stop1=false,stop2=false;

	/***
	 * 下拉刷新 加载更多监听
	 */
	private AsyncDataLoader.Callback page1callback=new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
			// The blocking progress dialog appears only for the first page; load-more pages rely
			// on the pull indicator.
			if(page1_Num==0)progressDialog.show();
		}
		@Override
		public void onStart() {
	           try { 
	        	JSONObject obj=new JSONObject();
	   			obj.put("pk_Module","1");
	   			// Page index and size are sent as strings here, while page3callback sends them as
	   			// numbers.
	   			obj.put("PageIndex",page1_Num+"");
	   			obj.put("PageSize",Global.PageSize+"");
	   			result=httpUtil.post("/LoadCollectImage",obj);
	   		} catch (Exception e) {
	   			e.printStackTrace();
	   			result=null;
	   		}
		}
		@Override
		public void onFinish() {
			if(progressDialog.isShowing())
	        	progressDialog.dismiss();
			pulllist1.onRefreshComplete();
			if(ResultUtil.getInstance().checkResult(result,ctx)){
				ArrayList<PhotoVO>  list= JsonResultUtil.getInstance().json2PhotoList(result);
				data1.addAll(list);
				adapter1.setData(data1);
				// With PageSize 10, a page of 10 moves the index to the next page, while a page of
				// 4 sets stop1 and later pull-ups do nothing. An exactly full last page costs one
				// more request that returns fewer items.
				if(list.size()<Global.PageSize)
					stop1=true;
				else
					page1_Num++;
				 // The empty view is set only when the whole grid is still empty after a
				 // successful load.
				 if(data1.size()==0)
		     			UIHeperUtil.getInstance().setEmptyView(ctx,listview1, R.drawable.nodata_img3);
			}
		}
	};
	/***
	 * 下拉刷新 加载更多监听
	 */
	private AsyncDataLoader.Callback page2callback=new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
			if(page2_Num==0)progressDialog.show();
		}
		@Override
		public void onStart() {
	           try { 
	        	   JSONObject obj=new JSONObject();
				   // Same flow as page1callback with its own index, stop flag, data and container;
				   // only pk_Module "2" differs.
				   obj.put("pk_Module","2");
				   obj.put("PageIndex",page2_Num+"");
				   obj.put("PageSize",Global.PageSize+"");
				   result=httpUtil.post("/LoadCollectImage",obj);
	   		} catch (Exception e) {
	   			e.printStackTrace();
	   			result=null;
	   		}
		}
		@Override
		public void onFinish() {
			if(progressDialog.isShowing())
	        	progressDialog.dismiss();
			pulllist2.onRefreshComplete();
			if(ResultUtil.getInstance().checkResult(result,ctx)){
				ArrayList<PhotoVO>  list= JsonResultUtil.getInstance().json2PhotoList(result);
				data2.addAll(list);
				adapter2.setData(data2);
				if(list.size()<Global.PageSize)
					stop2=true;
				else
					page2_Num++;
				 if(data2.size()==0)
		     			UIHeperUtil.getInstance().setEmptyView(ctx,listview2, R.drawable.nodata_img3);
			}
		}
	};
	
	/**
	 * Next media page to request; reset to 0 by pull-down refresh, onResume and a successful
	 * delete.
	 */
	private int tab3_PageIndex = 0;
	/**
	 * 获取音频信息
	 */
	private AsyncDataLoader.Callback page3callback=new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			try {
				JSONObject obj=new JSONObject();
				obj.put("PageIndex",tab3_PageIndex);
				obj.put("PageSize", Global.PageSize);
				result=httpUtil.post("/LoadCollectMedia",obj);
			} catch (Exception e) {
				e.printStackTrace();
				result=null;
			}
		}
		@Override
		public void onFinish() {
			if(progressDialog.isShowing())
	        	progressDialog.dismiss();
			// Both indicators are stopped whatever the outcome, so a failed request does not leave
			// the list spinning.
			listview3.stopLoadMore();
			listview3.stopRefresh();
			if(ResultUtil.getInstance().checkResult(result,ctx)){
				ArrayList<MediaVO> array=JsonResultUtil.getInstance().json2MediaList(result);
				data3.addAll(array);
				adapter3.setData(data3);
				
				// Instead of a stop flag, the media list hides load-more when a short page arrives
				// and shows it again after a full page.
				if (array.size() < Global.PageSize) {
					listview3.setPullLoadEnable(false);
				} else {
					listview3.setPullLoadEnable(true);
					tab3_PageIndex++;
				}
				if(data3.size()==0)
	     			UIHeperUtil.getInstance().setEmptyView(ctx,listview3, R.drawable.nodata_img3);
    			}
		}
	};

	
}
