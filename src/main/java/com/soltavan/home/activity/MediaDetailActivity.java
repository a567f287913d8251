/*
 * Shows one video from a list passed in the launching intent, with its picture, text, counts and a
 * paged comment list, and lets the user step to the previous or next video, praise it, and post
 * comments or replies. initView reads the list and start index, then setData fills the views from
 * the current entry and starts the first comment load. Pull-down reloads from page 1 and pull-up
 * fetches the next page. Three AsyncDataLoader callbacks post to the server, and each reads the
 * current vo. Taps in the comment list arrive through EventBus and set the reply target that
 * sendComments sends.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.PraiseVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 视频详情页
 * @ClassName: MediaDetailActivity 
 *
 */
public class MediaDetailActivity extends BaseActivity {
	private FrameLayout image_layout;
	private TextView name_text;
	private TextView update_time_text;
	private TextView praisecount_text;
	private TextView commentcount_text;
	private TextView remark_text;
	private ImageView view_img;
	private TextView favorite_text;
	private PullToRefreshScrollView pull_refresh_scrollview;
	private TextView pre_text;
	private TextView next_text;

	private ImageButton title_left;
	private ImageButton title_right;
	private ImageView more_btn;
	private ImageButton close_btn;
	private ImageButton favorite_btn;
	private LinearLayout bottom_layout;
	private LinearLayout send_pl_layout;
	private ImageButton comment_btn;
	private EditText content_edit; // 评论内容
	private GeneralButton send_btn; // 发送评论

	private MListView listview;
	private CommentAdapter adapter; // 评论列表适配器
	
	/**
	 * Videos received from the intent; poisition indexes the one on screen, and pre/next keep it
	 * inside 0 to size-1.
	 */
	private ArrayList<MediaVO> data = new ArrayList<MediaVO>();
	private int poisition;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One-based number of the next comment page to request; it is reset to 1 whenever the list is
	 * cleared and advanced by loadComments only after a full page.
	 */
	private int PageIndex = 1;
	private ArrayList<PraiseVO> praiseData = new ArrayList<PraiseVO>(); // 赞列表
	private ArrayList<CommentVO> commentData = new ArrayList<CommentVO>(); // 评论列表

	private CommentVO comment;
	
	public MediaVO vo;
	
	Animation animation;
	
	private PopupWindow popwindow; // 右上角菜单
	private HttpUtil httpUtil;
	public Context ctx;
	Animation bottom_layout_animation;
	Animation bottom_layout_outanimation;

	/**
	 * Chosen by the last tap: the comment button or the edit box sets 0, and a comment-list event
	 * sets 1 along with comment.
	 */
	int IsReply = 0; // 0-发表 1-回复
	/**
	 * Set in loadComments.onPrepare and cleared in its onFinish, so the pull handlers start no
	 * second load while one is running.
	 */
	boolean isloading = false;
	int count = 0; // 评论总数
	
	/**
	 * ctx and httpUtil must be set before initView, because initView may call setData, which
	 * starts a load that posts through httpUtil.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_detail_view);
		ctx = MediaDetailActivity.this;
		httpUtil = new HttpUtil(ctx);
		// While registered, onEventMainThread receives reply taps; the unregister in onDestroy
		// ends this with the activity.
		EventBus.getDefault().register(this);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 初始化界面
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		name_text = (TextView) findViewById(R.id.name_text);
		update_time_text = (TextView) findViewById(R.id.update_time_text);
		praisecount_text = (TextView) findViewById(R.id.praisecount_text);
		commentcount_text = (TextView) findViewById(R.id.commentcount_text);
		remark_text = (TextView) findViewById(R.id.remark_text);
		view_img = (ImageView) findViewById(R.id.view_img);
		more_btn = (ImageView) findViewById(R.id.more_img);
		close_btn = (ImageButton) findViewById(R.id.close_btn);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		favorite_btn = (ImageButton) findViewById(R.id.favorite_btn);
		favorite_text = (TextView) findViewById(R.id.favorite_text);
		image_layout = (FrameLayout) findViewById(R.id.image_layout);
		send_pl_layout = (LinearLayout) findViewById(R.id.send_pl_layout);
		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pre_text = (TextView) findViewById(R.id.pre_text);
		next_text = (TextView) findViewById(R.id.next_text);
		listview = (MListView) findViewById(R.id.listview);
		content_edit = (EditText) findViewById(R.id.content_edit);
		// The input starts without focus, so the keyboard appears only once the comment button or
		// a reply event asks for it.
		content_edit.clearFocus();
		send_btn = (GeneralButton) findViewById(R.id.send_btn);
		pre_text.setText("上一视频");
		next_text.setText("下一视频");
		// The picture spans the window width minus 20 px. The height keeps a 1.33 ratio: for a 740
		// px window, the width is 720 and the height is 720/1.33, cut to 541.
		view_img.getLayoutParams().width = UIHeperUtil.getWindowWidth(ctx) - 20;
		view_img.getLayoutParams().height = (int) ((view_img.getLayoutParams().width)/1.33);
		
		bottom_layout_animation = AnimationUtils.loadAnimation(ctx,R.anim.left2right_in);
		bottom_layout_outanimation = AnimationUtils.loadAnimation(ctx,R.anim.fragment_out);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras, no adapter is set and setData never runs, so vo stays null; the view_img
		// handler catches the resulting exception.
		if (null != bundle) {
			data = (ArrayList<MediaVO>) bundle.getSerializable("data");
			poisition = bundle.getInt("poisition");
			
			// The adapter holds the same praiseData and commentData lists this activity fills, so
			// adapter.setData after an addAll shows the new rows.
			adapter = new CommentAdapter(ctx, praiseData, commentData, 5);
			listview.setAdapter(adapter);
			
			setData();
		}
		
	}

	// 按钮点击事件
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		more_btn.setOnClickListener(clickListener);
		close_btn.setOnClickListener(clickListener);
		favorite_btn.setOnClickListener(clickListener);
		view_img.setOnClickListener(clickListener);
		image_layout.setOnClickListener(clickListener);
		pre_text.setOnClickListener(clickListener);
		next_text.setOnClickListener(clickListener);
		comment_btn.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		content_edit.setOnClickListener(clickListener);
		content_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// This only warns: when the text length is exactly 200, a toast says comments are
				// limited to 200 characters.
				if (content_edit.getText().toString().length() == 200) {
					UIHeperUtil.show(ctx, "评论内容最多200字");
				}
			}
		});

		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Clearing the list and resetting PageIndex makes the shared loadComments
						// callback fetch page 1 again. If a load is already running, the pull
						// indicator is simply closed.
						if (!isloading) {
							// 清除列表数据 重新加载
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
						// Pull-up fetches PageIndex, which a previous full page has already
						// advanced; once a short page cleared hasMoreComments, the toast says
						// there are no more comments.
						if (hasMoreComments && !isloading) {
							// 加载数据
							new AsyncDataLoader(loadComments).execute();
						} else {
							pull_refresh_scrollview.onRefreshComplete();
							UIHeperUtil.show(ctx, "没有更多评论啦");
						}
					}
				});
	}

	/**
	 * Set by each finished comment load: true after a full page, false after a shorter one.
	 */
	boolean hasMoreComments = true;
	boolean isPraise = false; // 是否赞过

	/**
	 * 
	 * @Description: 回复评论时使用
	*/
	public void onEventMainThread(EventBusBean obj) {
		// Only click events are handled. Both cases bring up the input bar if it is hidden, keep
		// the tapped CommentVO in comment for sendComments' pk_Topic and pk_Posts, and set reply
		// mode.
		if (obj.getType() == R.id.ClickType) {
			switch (obj.getClickId()) {
			case R.id.comment_layout: // 回复评论人
				// The bar swap runs only when the input is hidden, so a second reply tap just
				// changes the hint and target.
				if (send_pl_layout.getVisibility() == View.GONE) {
					send_pl_layout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.GONE);
					more_btn.setVisibility(View.VISIBLE);
					bottom_layout.startAnimation(bottom_layout_outanimation);
				}
				comment = (CommentVO) obj.getObj();
				content_edit.setHint("回复 " + comment.getName());
				content_edit.requestFocus();
				IsReply = 1;
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			case R.id.p_layout: // 回复被回复人
				if (send_pl_layout.getVisibility() == View.GONE) {
					send_pl_layout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.GONE);
					more_btn.setVisibility(View.VISIBLE);
					bottom_layout.startAnimation(bottom_layout_outanimation);
				}
				comment = (CommentVO) obj.getObj();
				// For a tap on the replied-to part, the hint shows getpName instead of getName,
				// but the same CommentVO supplies the ids.
				content_edit.setHint("回复 " + comment.getpName());
				content_edit.requestFocus();
				IsReply = 1;
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressWarnings("static-access")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left: // 返回
				finish();
				break;
			case R.id.title_right: // 更多
				// The menu is built on the first tap and the same PopupWindow is reused
				// afterwards.
				if (popwindow == null) {
					popwindow = PopWindowUtil.getInstance().getRightMenuPopWindow(ctx);
					popwindow.showAsDropDown(title_right);
				} else {
					popwindow.showAsDropDown(title_right);
				}
				break;
			case R.id.view_img:
				try {
					// An empty media URL does nothing. Otherwise the URL is passed through
					// UIHeperUtil.getMediaUrl and opened in a web view.
					if(!TextUtils.isEmpty(vo.getMediaUrl())){
						WindowsUtil.getInstance().startWebView(ctx, UIHeperUtil.getMediaUrl(vo.getMediaUrl()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.more_img: // 展开底部操作栏
				more_btn.setVisibility(View.GONE);
				send_pl_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				bottom_layout.startAnimation(bottom_layout_animation);
				break;
			case R.id.close_btn: // 关闭布局
				bottom_layout.setVisibility(View.GONE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				// more_btn comes back 350 ms after the bottom bar is hidden and its out animation
				// starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						more_btn.setVisibility(View.VISIBLE);
					}
				},350);
				break;
			case R.id.send_btn: // 发送评论
				send();
				break;
			case R.id.content_edit:
				// Tapping the box itself drops any pending reply target, so the next send is a
				// plain comment.
				IsReply = 0;
				content_edit.setHint("评论");
				break;
			case R.id.pre_text: // 上一个
				pre();
				break;
			case R.id.next_text: // 下一个
				next();
				break;
			case R.id.favorite_btn: // 赞
				new AsyncDataLoader(praiseCallback).execute();
				break;
			case R.id.comment_btn: // 评论按钮
				IsReply = 0;
				send_pl_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.GONE);
				more_btn.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				content_edit.setHint("评论");
				content_edit.requestFocus();
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			}
		}
	};
	
	/**
	 * 上一个
	 * @return void
	 */
	private void pre(){
		// From position 0, the toast says this is the first video; otherwise the index steps back
		// and the screen is refilled.
		if(poisition >= 1 ){ 
			poisition--;
			setData();
		}else{
			UIHeperUtil.show(ctx, "已经是第一个视频了");
		}
	}
	
	/**
	 * 下一个
	 * @return void
	 */
	private void next(){
		// With 5 videos, indices run 0 to 4, so at 4 the toast shows. With an empty list, size-1
		// is -1 and the index never moves.
		if(poisition < data.size()-1){
			poisition++;
			setData();
		}else{
			UIHeperUtil.show(ctx, "已经是最后一个视频了");
		}
	}
	
	/**
	 * 
	 * @Description: 给界面赋值
	*/
	private void setData(){
		try {
			vo = data.get(poisition);
			// replaceAll takes a regular expression, so the dot in "s.jpg" matches any character;
			// for example, ".../abcs.jpg" becomes ".../abc.jpg".
			imageLoader.displayImage(vo.getImagePath().replaceAll("s.jpg", ".jpg"), view_img,UIHeperUtil.getInstance().getImageOpt());
			name_text.setText(vo.getMediaName());
			update_time_text.setText(vo.getUpdateDate() + "  " +vo.getMenuName());
			praisecount_text.setText(vo.getPraiseCount()+"");
			commentcount_text.setText(vo.getCommentCount()+"");
			remark_text.setText(vo.getMemo());	
			// Switching videos restarts paging and empties the old video's comments before the
			// load for the new vo starts.
			PageIndex = 1;
			commentData.clear();
			new AsyncDataLoader(loadComments).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Description: 发表评论
	*/
	private void send(){
		// Only an empty string is refused; text made of spaces is sent.
		if(TextUtils.isEmpty(content_edit.getText().toString())){
			UIHeperUtil.show(ctx, "评论内容不能为空");
		}else{
			new AsyncDataLoader(sendComments).execute();
		}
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
				// The praise request names the video by its media id, module and content type,
				// taken from vo when onStart runs.
				paramObj.put("ID", vo.getPk_Media());
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				result = httpUtil.post("/AddPraise", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes checkResult decide the failure case, so onFinish changes
				// nothing then.
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// The animation is loaded on the first successful praise and reused afterwards.
			if (ResultUtil.getInstance().checkResult(result,ctx)) {
				if (animation == null) {
					animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
				}
				// The shown count is vo's stored count plus one, and vo is not updated, so a
				// stored 7 shows 8 after each success.
				praisecount_text.setText((vo.getPraiseCount()+1) + "");
				favorite_text.setVisibility(View.VISIBLE);
				favorite_text.startAnimation(animation);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						favorite_text.setVisibility(View.GONE);
					}
				}, 1000);

				isPraise = true;
			}
		}
	};

	private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {
		String result;
		// The video the answer in result was asked for. Loads share this callback, so an answer for
		// another video, or one already taken, is dropped.
		MediaVO media;

		@Override
		public void onPrepare() {
			isloading = true;
		}

		@Override
		public void onStart() {
			// vo is read before the request, so media records the video this request was built for
			// even if the user moves on while the post runs.
			MediaVO asked = vo;
			try {
				JSONObject paramObj = new JSONObject();
				// The request asks for comments of type 5 on one video, PageSize at a time,
				// starting at page PageIndex.
				paramObj.put("InfoType", 5);
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				paramObj.put("TargetIDs", vo.getPk_Media() + "");
				result = httpUtil.post("/loadcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			media = asked;
		}

		@Override
		public void onFinish() {
			// The flag and the pull indicator are cleared for every answer, including a dropped or
			// failed one.
			isloading = false;
			pull_refresh_scrollview.onRefreshComplete();
			// The check compares references: a load for position 2 that finishes after the user
			// moved to position 3 fails it, and its comments are not appended.
			if (media == vo && ResultUtil.getInstance().checkResult(result,ctx)) {
				media = null;
				ArrayList<CommentVO> list = JsonResultUtil.getInstance().json2CommentsList(result);
				try {
					// If TotalTopicRecord cannot be read, count keeps its previous value, and that
					// value is still written into vo.
					count = JsonUtils.getInt("TotalTopicRecord",result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				vo.setCommentCount(count);
				commentcount_text.setText(vo.getCommentCount()+"");
				commentData.addAll(list);
				// The adapter gets the whole accumulated list plus the total, so each page is
				// added to earlier ones rather than replacing them.
				adapter.setData(commentData, 5, vo.getCommentCount());
				// A page shorter than the 24 requested means the server has no more, so hasMoreComments
				// stops pull-up loads; a full page of 24 moves PageIndex on, e.g. from 1 to 2.
				if (list.size() < Global.PageSize) {
					hasMoreComments = false;
				} else {
					hasMoreComments = true;
					PageIndex++;
				}
			}
		}
	};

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
				paramObj.put("TargetID", vo.getPk_Media());
				paramObj.put("Content", content_edit.getText().toString());
				paramObj.put("IP", UIHeperUtil.getInstance().getLocalIpAddress());
				paramObj.put("IsReply", IsReply); // 0-否 1-是
				// Reply ids come from the CommentVO stored by the last comment-list event; plain
				// comments send neither.
				if (IsReply == 1) {
					paramObj.put("pk_Topic", comment.getPk_Topic());
					paramObj.put("pk_Posts", comment.getPk_Posts());
				}
				result = httpUtil.post("/sendcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// After a successful send, the input is emptied, the view goes back to the bottom
			// action bar, and the comments reload from page 1 so the new one appears in the list.
			if (ResultUtil.getInstance().checkResult(result,ctx)) {
				PageIndex = 1;
				content_edit.setText("");
				content_edit.setHint("评论");
				more_btn.setVisibility(View.GONE);
				send_pl_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				bottom_layout.startAnimation(bottom_layout_animation);
				// 新增评论 重新加载
				PageIndex = 1;
				commentData.clear();
				new AsyncDataLoader(loadComments).execute();
			}
		}
	};
}
