/*
 * Shows one item from a list handed over in the launching intent, with its web content, counts and
 * paged comments, and lets the user step to the previous or next item, praise it, and post
 * comments or replies. The flow is initView reading the extras, then setData picking the item at
 * position, then loaddetail fetching and storing its detail, which starts loadComments. The four
 * loader callbacks share the current item vo, position, PageIndex, hasMore and isloading. Clicks
 * on comment rows arrive over EventBus and set the reply target that sendComments reads.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.CommentAdapter;
import com.soltavan.home.dao.RadioDao;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.MListView;
import com.soltavan.home.views.NoScrollWebView;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PraiseVO;
import com.soltavan.home.vo.RadioVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailInfoActivity extends BaseActivity{
	private ImageButton title_left;
	private ImageButton title_right;
	private HttpUtil httpUtil;
	private Context ctx;
	private PopupWindow popwindow;
	private TextView name_text;
	private TextView time_text;
	private TextView commentcount_text;
	private TextView praisecount_text;
	private ImageButton comment_btn;
	private NoScrollWebView webview;
	private MListView listview;
	private EditText content_edit;
	private GeneralButton send_btn;
	private PullToRefreshScrollView pull_refresh_scrollview;	
	private CommentAdapter adapter;
	private ImageView more_btn;
	private ImageButton close_btn,favorite_btn;
	private LinearLayout send_pl_layout;
	private LinearLayout bottom_layout;
	private TextView favorite_text;
	/** 上一条，下一条*/
	private RadioVO vo;
	/**
	 * radioData is the list from the intent and position indexes it; setData points vo at the
	 * entry at position, and loaddetail refreshes that same entry in place.
	 */
	private	ArrayList<RadioVO> radioData = new ArrayList<RadioVO>();
	private TextView pre_text,next_text;
	private int position;
	/**
	 * Next comment page to request, starting at 1; reset to 1 whenever the comment list is
	 * cleared, and raised only after a full page arrives.
	 */
	private int PageIndex=1;
	private ArrayList<PraiseVO> praiseData = new ArrayList<PraiseVO>();
	/**
	 * Accumulates comments across pages; it is cleared before each reload from page 1 and is
	 * passed to CommentAdapter together with praiseData.
	 */
	private ArrayList<CommentVO> data = new ArrayList<CommentVO>();
	/**是不是回复评论  1是  0 否*/
	int IsReply = 0;
	/** 进入动画*/
	Animation bottom_layout_animation;
	/**退出动画*/
	Animation bottom_layout_outanimation;
	/** 是否还有更多的评论 true是  false 否*/
	boolean hasMore = true;
	boolean isPraise = false;
	/**缩放动画*/
	Animation animation;
	/** 是否正在加载*/
	boolean isloading= false;
	/**
	 * Total comment count from the last page response; if parsing it fails, the previous value
	 * stays and is still written into vo.
	 */
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// Registered before initView so that row clicks posted by the comment list reach
		// onEventMainThread; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		// Must run after initView, because the listeners attach to the views that initView looks
		// up.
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
		title_right = (ImageButton) findViewById(R.id.title_right);
		send_pl_layout = (LinearLayout) findViewById(R.id.send_pl_layout);
		name_text = (TextView) findViewById(R.id.name_text);
		time_text = (TextView) findViewById(R.id.time_text);
		commentcount_text = (TextView) findViewById(R.id.commentcount_text);
		praisecount_text = (TextView) findViewById(R.id.praisecount_text);
		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		webview = (NoScrollWebView) findViewById(R.id.webview);
		UIHeperUtil.setWebView(webview);
		listview = (MListView) findViewById(R.id.listview);
		content_edit = (EditText) findViewById(R.id.content_edit);
		content_edit.clearFocus();
		send_btn = (GeneralButton) findViewById(R.id.send_btn);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		more_btn = (ImageView) findViewById(R.id.more_img);
		close_btn = (ImageButton) findViewById(R.id.close_btn);
		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		favorite_btn = (ImageButton) findViewById(R.id.favorite_btn);
		favorite_text = (TextView) findViewById(R.id.favorite_text);
		pre_text = (TextView) findViewById(R.id.pre_text);
		next_text = (TextView) findViewById(R.id.next_text);
		
		pre_text.setText("上一条");
		next_text.setText("下一条");
		
		bottom_layout_animation = AnimationUtils.loadAnimation(ctx, R.anim.left2right_in);
		bottom_layout_outanimation = AnimationUtils.loadAnimation(ctx, R.anim.fragment_out);
		
		// The extras carry the serializable list under "data" and the start index under
		// "position"; without extras neither the adapter nor vo is set and no request is made.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			radioData = (ArrayList<RadioVO>) bundle.getSerializable("data");
			position = bundle.getInt("position");
			// 5 is the same info type that loadComments sends for comments.
			adapter = new CommentAdapter(ctx, praiseData, data,5);
			listview.setAdapter(adapter);
			setData();
		}
	}
	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		content_edit.setOnClickListener(clickListener);
		comment_btn.setOnClickListener(clickListener);
		more_btn.setOnClickListener(clickListener);
		close_btn.setOnClickListener(clickListener);
		favorite_btn.setOnClickListener(clickListener);
		pre_text.setOnClickListener(clickListener);
		next_text.setOnClickListener(clickListener);
		
		content_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The notice appears only at a length of exactly 200, for example right after the
				// 200th character is typed.
				if (content_edit.getText().toString().length()==200) {
					UIHeperUtil.show(ctx, "评论内容最多200字");
				}
			}
		});
		
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Type 3 items have no comment list, and a second load is not started while one
				// runs; in both cases the indicator is stopped here, because no
				// loadComments.onFinish will do it.
				if ((vo.getArticleType())==3||isloading) {
					pull_refresh_scrollview.onRefreshComplete();
					return ;
				}
				// Clearing the list and resetting PageIndex restarts paging from page 1; hasMore
				// is recomputed when that page arrives.
				data.clear();
				adapter.notifyDataSetChanged();
				PageIndex = 1;
				new AsyncDataLoader(loadComments).execute();//加载评论
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// hasMore false means the last page is already loaded, so no request is sent.
				if (hasMore) {//上拉加载更多
					if ((vo.getArticleType())==3||isloading) {
						pull_refresh_scrollview.onRefreshComplete();
						return ;
					}
					new AsyncDataLoader(loadComments).execute();//加载评论
				}
				else {
					pull_refresh_scrollview.onRefreshComplete();
					UIHeperUtil.show(ctx, "没有更多评论啦");
				}
			}

		});
		
		UIHeperUtil.getInstance().HideKeyboard(content_edit);
	}
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left://关闭activity
				finish();
				break;
			case R.id.title_right:
				// The popup menu is built on the first tap and reused after that.
				if (popwindow==null) {
					popwindow = PopWindowUtil.getInstance().getRightMenuPopWindow(ctx);
					popwindow.showAsDropDown(title_right);
				}
				else {
					popwindow.showAsDropDown(title_right);
				}
				break;
			case R.id.more_img://评论文字弹出
				// Swaps the comment input row for bottom_layout and hides the keyboard before the
				// slide-in animation starts.
				more_btn.setVisibility(View.GONE);
				send_pl_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				bottom_layout.startAnimation(bottom_layout_animation);
				break;
			case R.id.send_btn:
				send();//发表评论
				break;
			case R.id.content_edit:
				// Tapping the box turns the next send back into a plain comment, dropping any
				// reply target the event handler set.
				IsReply = 0;
				content_edit.setHint("评论");
				break;
				
			case R.id.pre_text://上一条
				pre();
				break;
				
			case R.id.next_text://下一条
				next();
				break;
				
			case R.id.favorite_btn://赞
				// Each tap sends a new praise request for the current item.
				new AsyncDataLoader(praiseCallback).execute();
				break;
				
			case R.id.comment_btn:
				// Opens the input row for a plain comment, then focuses the box and shows the
				// keyboard.
				IsReply = 0;
				send_pl_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.GONE);
				more_btn.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				content_edit.setHint("评论");
				content_edit.requestFocus();
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
				
			case R.id.close_btn:
				bottom_layout.setVisibility(View.GONE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				// more_btn reappears 350 ms after bottom_layout is hidden rather than at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						more_btn.setVisibility(View.VISIBLE);
					}
				}, 350);
				break;
			}
		}
	};
	/**
	 * 接受事件
	 * **/
	public void onEventMainThread(final EventBusBean obj) {
		// Only click events are handled. A comment_layout click replies to the commenter's name,
		// while a p_layout click replies to getpName. Both store the row's CommentVO as the reply
		// target and set IsReply to 1.
		if (obj.getType()==R.id.ClickType) {//是否是点击事件
			switch (obj.getClickId()) {
			case R.id.comment_layout://点击人的评论
				// If the input row is hidden, it is brought back the same way the comment button
				// does it.
				if (send_pl_layout.getVisibility()==View.GONE) {
					send_pl_layout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.GONE);
					more_btn.setVisibility(View.VISIBLE);
					bottom_layout.startAnimation(bottom_layout_outanimation);
				}
				comment = (CommentVO) obj.getObj();
				content_edit.setHint("回复 "+comment.getName());
				content_edit.requestFocus();
				IsReply = 1;
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			case R.id.p_layout:
				if (send_pl_layout.getVisibility()==View.GONE) {
					send_pl_layout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.GONE);
					more_btn.setVisibility(View.VISIBLE);
					bottom_layout.startAnimation(bottom_layout_outanimation);
				}
				comment = (CommentVO) obj.getObj();
				content_edit.setHint("回复 "+comment.getpName());
				content_edit.requestFocus();
				IsReply = 1;
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			}
		}
	}
	/**
	 * Reply target, set only by the event handler; sendComments reads its topic and post ids when
	 * IsReply is 1.
	 */
	private CommentVO comment;
	
	private void pre() {
		// Steps back only while position is 1 or more; at 0 the "first item" notice is shown and
		// nothing reloads.
		if (position>=1) {
			position--;
			setData();
		}
		else {
			UIHeperUtil.show(ctx, "已经是第一条");
		}
	}
	private void next(){
		// For example, with 5 items position 4 is the last: 4 < 4 fails, so the "last item" notice
		// is shown.
		if (position<radioData.size()-1) {
			position++;
			setData();
		}
		else {
			UIHeperUtil.show(ctx, "已经是最后一条了");
		}
	}
	private void setData(){
		// vo must point at the new entry before the request starts, because loaddetail.onStart
		// reads its ids.
		vo = radioData.get(position);
		new AsyncDataLoader(loaddetail).execute();
	}
	
	private AsyncDataLoader.Callback praiseCallback = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// The praise is addressed by article id, module and content type of the current
				// item.
				paramObj.put("ID", vo.getPk_Article());
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				result = httpUtil.post("/AddPraise", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				if (animation==null) {
					animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
				}
				// The count shown is computed from vo's Flower, so repeated praises keep showing
				// the same number: with Flower 7, every success shows 8.
				praisecount_text.setText((vo.getFlower()+1)+"");
				favorite_text.setVisibility(View.VISIBLE);
				favorite_text.startAnimation(animation);
				android.os.Handler handler = new Handler();
				// favorite_text plays the nn animation and is hidden again after 1000 ms.
				handler.postDelayed(new Runnable() {
					@Override 
					public void run() {
						favorite_text.setVisibility(View.GONE);
					}
				}, 1000);
				isPraise = true;
			}
		}
	};
	
	/**加载内容详细信息*/
	private AsyncDataLoader.Callback loaddetail = new AsyncDataLoader.Callback() {
		String result;
		
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_article", vo.getPk_Article());
				paramObj.put("articletype", vo.getArticleType());
				paramObj.put("pk_module", vo.getPk_Module());
				result = httpUtil.post("/LoadRadioDetail", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		@Override
		public void onFinish() {
			boolean checkResult = ResultUtil.getInstance().checkResult(result, ctx);
			try {
				if (checkResult) {
					JSONObject dataObj = JsonUtils.getJSONObject("data", result);
					// The user has stepped on to another item since this request: its own request follows.
					if (dataObj.getInt("pk_Article") != vo.getPk_Article()) return;
					int Mender = dataObj.getInt("Mender");
					boolean IsComment = dataObj.getBoolean("IsComment");
					String ContentUrl = dataObj.getString("ContentUrl");
					
					// The server's fields overwrite the list entry at position, so vo and
					// radioData share the refreshed object; Updatedate is converted by getTime
					// before TimeUtil.ago formats it.
					radioData.get(position).setContentUrl(ContentUrl);
					radioData.get(position).setIsComment(IsComment);
					radioData.get(position).setMender(Mender);
					radioData.get(position).setPk_Article(dataObj.getInt("pk_Article"));
					radioData.get(position).setTitle(dataObj.getString("Title"));
					radioData.get(position).setCreateUser(dataObj.getString("CreateUser"));
					radioData.get(position).setUpdatedate(JsonResultUtil.getInstance().getTime(dataObj.getString("Updatedate")));
					radioData.get(position).setComments(dataObj.getInt("Comments"));
					radioData.get(position).setFlower(dataObj.getInt("Flower"));
					radioData.get(position).setPk_Module(dataObj.getInt("pk_Module"));
					radioData.get(position).setContentType(dataObj.getInt("ContentType"));
					radioData.get(position).setArticleType(dataObj.getInt("ArticleType"));
					
					vo = radioData.get(position);
					webview.loadUrl(ContentUrl);
					vo.setNoread(1); // 1是已读  0 未读
					// The refreshed item is saved locally with its read flag already set to 1.
					new RadioDao(ctx).saveRadio(vo);//保存信息,并且标为已读
					
					// Type 3 items hide the comment list, both counts and the comment and praise
					// buttons; other types show them again, because the same views are reused when
					// stepping between items.
					if ((vo.getArticleType())==3) {
						listview.setVisibility(View.GONE);
						commentcount_text.setVisibility(View.GONE);
						praisecount_text.setVisibility(View.GONE);
						comment_btn.setVisibility(View.GONE);
						favorite_btn.setVisibility(View.GONE);
					}
					else {
						listview.setVisibility(View.VISIBLE);
						commentcount_text.setVisibility(View.VISIBLE);
						praisecount_text.setVisibility(View.VISIBLE);
						comment_btn.setVisibility(View.VISIBLE);
						favorite_btn.setVisibility(View.VISIBLE);
					}
					
					name_text.setText(vo.getTitle());
					time_text.setText(TimeUtil.ago(vo.getUpdatedate()));
					commentcount_text.setText(vo.getComments()+"");
					praisecount_text.setText(vo.getFlower()+"");
					
					//清空数据
					PageIndex = 1;
					// Clearing here removes the previous item's comments even when no new load
					// starts.
					data.clear();
					adapter.notifyDataSetChanged();
					// Comments load only for non-type-3 items when no load is running. A running load
					// was started for this item after the step (loads run in order), and fills the list.
					if ((vo.getArticleType())!=3&&!isloading) {
						new AsyncDataLoader(loadComments).execute();//加载评论
					}
					else if ((vo.getArticleType())==3) {
						listview.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
			// isloading guards against overlapping comment loads and is cleared in onFinish before
			// the result is checked, so a failed request does not block the next pull.
			isloading=true;
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("InfoType", 5);//5 评论
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				// The target article id is sent as a string.
				paramObj.put("TargetIDs", vo.getPk_Article()+"");
				result = httpUtil.post("/loadcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		@Override
		public void onFinish() {
			// The pull indicator is stopped whether or not the request succeeded.
			pull_refresh_scrollview.onRefreshComplete();
			isloading=false;
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<CommentVO> list = JsonResultUtil.getInstance().json2CommentsList(result);
				try {
					// The total comes from the TotalTopicRecord field of the response.
					count = JsonUtils.getInt("TotalTopicRecord", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				vo.setComments(count);
				commentcount_text.setText(vo.getComments()+"");
				// The new page is appended to the earlier pages, and the adapter gets the whole
				// list together with the total count.
				data.addAll(list);
				adapter.setData(data, 5,vo.getComments());//5 评论
				// PageSize below is 24, so a page shorter than 24 means the last page. A full page
				// advances PageIndex. For example, 24 items on page 1 gives PageIndex 2; 10 items
				// sets hasMore false. If the last page holds exactly 24, one more request returns an
				// empty list before hasMore turns false.
				if (list.size()<Global.PageSize) {
					hasMore= false;
				} else {
					hasMore= true;
					PageIndex++;
				}
			}
		}
	};
	private void send(){
		// Only an empty box is refused; text made of spaces is sent.
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "评论内容不能为空");
		}
		else {
			new AsyncDataLoader(sendComments).execute();//发表评论
		}
	}
	private AsyncDataLoader.Callback sendComments = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {
		}
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				paramObj.put("TargetID", vo.getPk_Article());
				paramObj.put("Content", content_edit.getText().toString());
				paramObj.put("IP", UIHeperUtil.getInstance().getLocalIpAddress());
				paramObj.put("IsReply", IsReply);
				// Replies also carry the topic id and the replied-to post id from the stored
				// comment.
				if (IsReply == 1) {
					paramObj.put("pk_Topic", comment.getPk_Topic());//主贴ID
					paramObj.put("pk_Posts", comment.getPk_Posts());//当前是被回复的那一条评论ID
				}
				result = httpUtil.post("/sendcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		@Override
		public void onFinish() {
			// On success the box is emptied, the input row is swapped back for bottom_layout, and
			// the comments reload from page 1 so the new one shows.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				content_edit.setText("");
				content_edit.setHint("评论");
				more_btn.setVisibility(View.GONE);
				send_pl_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				bottom_layout.startAnimation(bottom_layout_animation);
				//清空数据
				PageIndex = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				new AsyncDataLoader(loadComments).execute();//加载评论
			}
		}
	};
}
