/*
 * Shows a paged list of comments, lets the user reply to one, and opens the article, image or
 * media item a comment belongs to. Row clicks arrive over EventBus: one sets item and shows the
 * reply bar, the other opens the commented content, fetching image or media detail first.
 * PageIndex, LastTime, InfoType and data together drive loadComments, and each path that restarts
 * the list clears data and sets PageIndex to 1 before running it. sendComments, loadphoto and
 * loadmedia all read item, so it must be set before they run.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.AllCommentAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.MediaVO;
import com.soltavan.home.vo.PraiseVO;
import com.soltavan.home.vo.RadioVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

	private Context ctx;
	private ImageButton title_left, title_right;
	private XListView listview;
	private TextView title_text;
	private EditText content_edit;
	private GeneralButton send_btn;
	/**
	 * The comment last chosen for a reply or for opening its content; sendComments, loadphoto and
	 * loadmedia take their IDs from it.
	 */
	private CommentVO item;
	private LinearLayout bottom_layout;
	// 请求分页
	private int PageIndex = 1;
	//网络请求
	private HttpUtil httpUtil;
	//最新时间
	private String LastTime="";
	private PopupWindow popupWindow;
	//点赞数据
	private ArrayList<PraiseVO> praiseData = new ArrayList<PraiseVO>();
	//填充数据 
	private ArrayList<CommentVO> data = new ArrayList<CommentVO>();
	private AllCommentAdapter adapter;
	// 状态
	private int InfoType=1;
	// 临时变量
	private ArrayList<RadioVO> radioData = new ArrayList<RadioVO>();

	private PopupWindow rightPopwWindow;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// Registration here is paired with unregister in onDestroy, so events stop once the screen
		// is gone.
		EventBus.getDefault().register(this);// 注册eventbus
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 结束 注销eventbus
	}

	public void onEventMainThread(EventBusBean obj) {
		// Only click events are handled; any other bus event type is ignored.
		if (obj.getType() == R.id.ClickType) {
			switch (obj.getClickId()) {
			case R.id.item1: // 评论回复
				item =(CommentVO) obj.getObj();
				// Pressing send after this posts a reply whose module, type, target, topic and
				// post IDs come from this comment.
				content_edit.setHint("回复 " + item.getpName());
				content_edit.requestFocus();
				bottom_layout.setVisibility(View.VISIBLE);
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			case R.id.item2: // 内容详情
				UIHeperUtil.log("onEventMainThread", "收到");
				openCommentedContent((CommentVO) obj.getObj());
				break;
			default:
				break;

			}

		}

	}

	/** 发送 **/
	private void send() {
		// Only the empty string is rejected, so text of spaces alone still goes out.
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "评论内容不能为空");
		} else {

			new AsyncDataLoader(sendComments).execute();
		}

	}

	private void openCommentedContent(CommentVO vo) {
		// Storing vo in item also means a later send replies to this comment.
		item=vo;
		UIHeperUtil.log("onEventMainThread","收到"+vo.getContentType());

		switch (vo.getContentType()) {
		case 0: // 文章
			// The detail screen gets a one-item list built from the comment's target, opened at
			// index 0, so old entries are cleared first.
			radioData.clear();
			RadioVO radio = new RadioVO();
			radio.setPk_Article(vo.getTargetID());
			radio.setPk_Module(vo.getPk_Module());
			radio.setContentType(vo.getContentType());
			radio.setArticleType(vo.getOther().getArticleType());
			radioData.add(radio);
			WindowsUtil.getInstance().gDetailInfoActivity(ctx, radioData, 0);
			break;
		case 1://图片
			new AsyncDataLoader(loadphoto).execute();
			break;
		case 2: // 视频
			new AsyncDataLoader(loadmedia).execute();
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		listview = (XListView) findViewById(R.id.listview);
		title_text = (TextView) findViewById(R.id.title_text);
		title_right = (ImageButton) findViewById(R.id.title_right);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		content_edit = (EditText) findViewById(R.id.content_edit);
		// The reply bar starts idle; a reply click focuses the field and brings up the keyboard.
		content_edit.clearFocus();
		send_btn = (GeneralButton) findViewById(R.id.send_btn);
		bottom_layout = (LinearLayout) findViewById(R.id.send_pl_layout);
		Bundle bundle = getIntent().getExtras();
		// Any extras at all switch to state 4, whatever they contain.
		if (bundle != null) {
			InfoType = 4;
			title_text.setText("新评论回复");
		}

		// The dismiss listener puts back the drop-down arrow that a title click swapped for the up
		// arrow.
		popupWindow = PopWindowUtil.getInstance().getCommentTypePopWindow(ctx,
				clickListener, new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.dorp_pic_800, 0);
					}
				});
		// The adapter shares the praiseData and data lists held here; it gets the current state
		// again on each setData.
		adapter=new AllCommentAdapter(ctx, praiseData, data, InfoType);
		listview.setAdapter(adapter);
		new AsyncDataLoader(loadComments).execute();
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_text.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);

		content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only exactly 200 characters shows the notice; a paste that jumps past 200 shows
				// nothing.
				if (content_edit.getText().toString().length() == 200) {
					UIHeperUtil.show(ctx, "评论内容最多" + 200 + "字");
				}

			}
		});

		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Same reset as refresh(): clear the list and start again at page 1 with no last
				// time.
				data.clear();
				PageIndex = 1;
				LastTime = "";
				new AsyncDataLoader(loadComments).execute();
			}

			@Override
			public void onLoadMore() {
				// No reset: PageIndex already points at the next page, since loadComments moves it
				// on after each full page.
				new AsyncDataLoader(loadComments).execute();
			}
		});
	}

	/** 点击监听 **/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_text:
				title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.up_pic_800, 0);
				popupWindow.showAsDropDown(v);
				break;
			case R.id.send_btn:
				send();
				break;
			case R.id.all_text:
			case R.id.my_pub_text:
			case R.id.pl_my_text:
				popupWindow.dismiss();
				// The filter item's tag must hold a number, or Integer.valueOf throws; its value
				// becomes the new state.
				InfoType=Integer.valueOf(v.getTag().toString());
				if(((TextView) v).getText().toString().equals("全部")){
					title_text
						.setText("评论回复");
					
				}else{
					title_text
					.setText(((TextView) v).getText().toString());
				}
				
				refresh();
				break;
			case R.id.title_right:
				if (rightPopwWindow == null) {

					// Built once on first use, then the same popup is shown again on later clicks.
					rightPopwWindow = PopWindowUtil.getInstance()
							.getRightMenuPopWindow(ctx);
				}
				rightPopwWindow.showAsDropDown(v);

				break;
			default:
				break;
			}
		}
	};
	

	/** 发送评论 **/
	private AsyncDataLoader.Callback sendComments = new AsyncDataLoader.Callback() {
		// One callback object is reused for every send, so result holds only the latest reply.
		String result;

		@Override
		public void onPrepare() {
			

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
						paramObj.put("pk_Module", item.getPk_Module());
				paramObj.put("ContentType", item.getContentType());
				paramObj.put("TargetID", item.getTargetID());
				paramObj.put("Content", content_edit.getText().toString()
						);
				paramObj.put("IP", UIHeperUtil.getInstance().getLocalIpAddress());
				// Sent as a reply each time, tied to the comment in item.
				paramObj.put("IsReply",1);
				paramObj.put("pk_Topic", item.getPk_Topic());
				paramObj.put("pk_Posts", item.getPk_Posts());
				result = httpUtil.post("/sendcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// After a good send the screen goes back to state 1 and page 1, hides the reply bar
			// and keyboard, and reloads so the new reply shows; LastTime is left as it was.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				PageIndex = 1;
				InfoType=1;
				title_text.setText("评论回复");
				data.clear();
				content_edit.setText("");
				bottom_layout.setVisibility(View.GONE);
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				new AsyncDataLoader(loadComments).execute();
			}
		

		}
	};
	/** 加载媒体 **/
	private AsyncDataLoader.Callback loadmedia = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Media", item.getTargetID());
				paramObj.put("pk_Module", item.getPk_Module());
				result = httpUtil.post("/GetMediaDetail", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// The local list below is the parsed media, apart from the data field behind the
			// comment list.
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				ArrayList<MediaVO> data = JsonResultUtil.getInstance()
						.json2Media(result);
				// Opens the media detail screen at index 0 of the parsed list.
				WindowsUtil.getInstance().goMediaDetailActivity(ctx, data, 0);
			}

		}

	};

	/** 加载图片 **/
	private AsyncDataLoader.Callback loadphoto = new AsyncDataLoader.Callback() {
		String result;
		@Override
		public void onPrepare() {

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Image", item.getTargetID());
				paramObj.put("pk_Module", item.getPk_Module());
				result = httpUtil.post("/GetImage", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				// Opens the image preview at index 0 of the parsed photo list.
				WindowsUtil.getInstance().goPreviewImageActivity(
						ctx, JsonResultUtil.getInstance().json2photo(result),
						"URL", 0);
			}

		}

	};

	/** 加载评论 **/
	private AsyncDataLoader.Callback loadComments = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			// State 4 only shows new replies, so its first page sends the stored update time instead
			// of an empty LastTime. Later pages keep that time: the first page's answer moved the
			// stored one on to now.
			if (InfoType == 4 && PageIndex == 1) { // 刷新最新

				LastTime = Setting.getCommentUpdateTime(ctx);

			}
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("InfoType", InfoType);
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("LastTime", LastTime);
				// Module, content type and target are sent as 0, so this request is not narrowed
				// to one target.
				paramObj.put("pk_Module", 0);
				paramObj.put("ContentType", 0);
				paramObj.put("TargetIDs", 0);
				result = httpUtil.post("/loadcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// Both pull states end before the result is checked, so a failed request still stops
			// the spinners.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (ResultUtil.getInstance().checkResult(result, ctx)) { 
			
				
				// The current time is stored only after a successful load, so the next state-4
				// first page asks only for comments newer than this one.
				if (InfoType == 4) {
					Setting.setCommentUpdateTime(ctx, TimeUtil.getNowtimeofs());
				}
				ArrayList<CommentVO> list = JsonResultUtil.getInstance()
						.json2CommentsList(result);
				// Pages are appended, which is why each restart clears data first.
				data.addAll(list);
				adapter.setData(data, InfoType); // 根据状态解析数据
				// A short page ends paging; a full one turns on pull-to-load and moves to the next
				// page. With a page size of 20, a reply of 20 items takes PageIndex from 1 to 2,
				// and a later reply of 7 marks the list as ending.
				if (list.size() < Global.PageSize) {
					UIHeperUtil.getInstance().setNomore(listview);
				} else {
					listview.setPullLoadEnable(true);
					PageIndex++;
				}
			}

		}
	};
 
	/**
	 * Used after a filter change; it starts over at page 1 with an empty list and no last time, in
	 * the newly chosen state.
	 */
	private void refresh(){
		PageIndex = 1;
		data.clear();
		LastTime = "";
		new AsyncDataLoader(loadComments).execute();
	}
}
