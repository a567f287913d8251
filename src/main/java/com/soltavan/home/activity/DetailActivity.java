/*
 * Shows one item at a time out of a list of dynamic items passed in the launching intent, swapping
 * a picture, media or article fragment into the container according to the item's content type.
 * The previous and next buttons move poisition through the list and call setData, which picks,
 * shows and refreshes the matching fragment. A bottom action bar and a comment input bar take
 * turns on screen. Commenting and praising post JSON through AsyncDataLoader callbacks that read
 * the current vo and input text, then update the UI when checkResult accepts the reply. Reply
 * targets arrive as EventBus click events, which set IsReply and the stored comment that the send
 * callback later reads.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.fragment.ArticleDetailFragment;
import com.soltavan.home.fragment.BaseFragment;
import com.soltavan.home.fragment.MediaDetailFragment;
import com.soltavan.home.fragment.PictureDetailFragment;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.EventBusBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailActivity extends BaseActivity {
	private Context ctx;
	private HttpUtil httpUtil;

	private ImageButton close_btn, favorite_btn, comment_btn;
	private TextView pre_text, next_text, favorite_text;
	private LinearLayout bottom_layout, send_pl_layout;
	private ImageView more_btn;
	private GeneralButton send_btn;
	private EditText content_edit;

	private ImageButton title_left;
	private ImageButton title_right;
	private PopupWindow popwindow; // 右上角弹出更多菜单
	/**
	 * Slide-in and slide-out animations for the bottom action bar, plus the praise animation that
	 * praiseCallback loads on its first success and then reuses.
	 */
	Animation bottom_layout_animation, bottom_layout_outanimation,
			animation;
	private int poisition; // 位置
	private DynamicVO vo = new DynamicVO(); // 当前动态
	private ArrayList<DynamicVO> data = new ArrayList<DynamicVO>();
	private PictureDetailFragment pictureFragment; // 相册明细
	private MediaDetailFragment mediaFragment; // 有视频内容明细
	private ArticleDetailFragment articleFragment; // 文章内容明细
	private int mCurrentFragmentIndex = 0;// 表示当前fragment的index,第一个为0
	/**
	 * Read by replaceFragment to decide whether a transition animation is set on the transaction.
	 */
	private boolean isFirst = true;
	int IsReply = 0; // 是否是回复评论 1：是    0：不是

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_main_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// Registration lets onEventMainThread receive reply clicks; onDestroy unregisters so no
		// events reach this activity after it is destroyed.
		EventBus.getDefault().register(this); // EventBus订阅
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this); // EventBus取消订阅
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		more_btn = (ImageView) findViewById(R.id.more_img);
		close_btn = (ImageButton) findViewById(R.id.close_btn);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		favorite_btn = (ImageButton)findViewById(R.id.favorite_btn);
		favorite_text = (TextView) findViewById(R.id.favorite_text);
		send_pl_layout = (LinearLayout)findViewById(R.id.send_pl_layout);
		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		pre_text = (TextView) findViewById(R.id.pre_text);
		next_text = (TextView) findViewById(R.id.next_text);
		content_edit = (EditText)findViewById(R.id.content_edit);
		// The input starts unfocused; comment_btn and the reply events request focus and show the
		// keyboard themselves.
		content_edit.clearFocus();
		send_btn = (GeneralButton)findViewById(R.id.send_btn);
		
		
		pre_text.setText("上一个");
		next_text.setText("下一个");
		bottom_layout_animation = AnimationUtils.loadAnimation(ctx,
				R.anim.left2right_in);
		bottom_layout_outanimation = AnimationUtils.loadAnimation(ctx,
				R.anim.fragment_out);

		// pictureFragment exists before setData runs; setData also creates any missing fragment on
		// demand.
		initFragment();

		// Without extras, data stays an empty list, poisition stays 0 and no fragment is shown.
		// The keys "data" and "poisition" must match the ones the launcher puts.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			data = (ArrayList<DynamicVO>) bundle.getSerializable("data");
			poisition = bundle.getInt("poisition");
			UIHeperUtil.log("data.s", data.size() + ";" + poisition);
			setData();
		}
	}
	
	/**
	 * fragment初始化
	 * */
	private void initFragment() {
		// 实例化当前内容明细
		pictureFragment = new PictureDetailFragment();
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		more_btn.setOnClickListener(clickListener);
		close_btn.setOnClickListener(clickListener);
		favorite_btn.setOnClickListener(clickListener);
		pre_text.setOnClickListener(clickListener);
		next_text.setOnClickListener(clickListener);
		comment_btn.setOnClickListener(clickListener);
		send_btn.setOnClickListener(clickListener);
		content_edit.setOnClickListener(clickListener);
		
		content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires only when the length is exactly 200, so an edit that jumps from 199 to 201
				// characters shows no message.
				if(content_edit.getText().toString().length()==200){
					UIHeperUtil.show(ctx, "评论内容最多200字");
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				// The popup menu is built once on first tap and reused on later taps.
				if (popwindow == null) {
					popwindow = PopWindowUtil.getInstance().getRightMenuPopWindow(ctx);
					popwindow.showAsDropDown(title_right);
				} else {
					popwindow.showAsDropDown(title_right);
				}
				break;
			case R.id.more_img:
				// For media items the media fragment's list gives up focus first; setData created
				// mediaFragment when this type-2 item was shown.
				if (vo.getContentType() == 2) { // 媒体文件资料明细
					mediaFragment.listview.clearFocus();
				}
				// Swaps the comment bar for the action bar and drops focus and keyboard so typing
				// stops while the bar slides in.
				more_btn.setVisibility(View.GONE);
				send_pl_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				bottom_layout.startAnimation(bottom_layout_animation);
				break;
			case R.id.close_btn:
				// The bar is hidden at once while the out animation plays, and the more button
				// comes back 350 ms later through a posted runnable.
				bottom_layout.setVisibility(View.GONE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						more_btn.setVisibility(View.VISIBLE);
					}
				};
				handler.postDelayed(runnable, 350);
				break;
			case R.id.favorite_btn:
				new AsyncDataLoader(praiseCallback).execute();
				break;
			case R.id.pre_text:
				pre();
				break;
			case R.id.next_text:
				next();
				break;
			case R.id.comment_btn:
				// Clears any reply target so the next send is a plain comment.
				IsReply =0;
				send_pl_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.GONE);
				more_btn.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				content_edit.setHint("评论");
				content_edit.requestFocus();
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			case R.id.send_btn:
				send();
				break;
			case R.id.content_edit:
				// Tapping the input also falls back to a plain comment, dropping a reply chosen
				// earlier.
				IsReply =0;
				content_edit.setHint("评论");
				break;
			}
		}
	};

	
	
	private CommentVO comment;
	/**
	 * EventBus在主线程接收点击事件，切换到回复评论
	 * */
	public void onEventMainThread(EventBusBean obj) {
		// Only ClickType events act. A p_layout click shows the poster name from getpName, and a
		// comment_layout click shows getName. Both switch to the comment bar if it was hidden.
		if (obj.getType() == R.id.ClickType ) {
			switch (obj.getClickId()) {
			case R.id.p_layout: // 回复楼主
				if (send_pl_layout.getVisibility() == View.GONE) {
					send_pl_layout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.GONE);
					more_btn.setVisibility(View.VISIBLE);
					bottom_layout.startAnimation(bottom_layout_outanimation);
				}
				// Kept for the send callback, which reads pk_Topic and pk_Posts from it while
				// IsReply is 1.
				comment = (CommentVO) obj.getObj();
				content_edit.setHint("回复 " + comment.getpName());
				content_edit.requestFocus();
				IsReply = 1;
				UIHeperUtil.getInstance().ShowKeyboard(content_edit);
				break;
			case R.id.comment_layout: // 回复评论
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
			}
		}
	}

	/**
	 * 上一个
	 * */
	private void pre() {
		// With 5 items, pre works from positions 1 to 4 and next from 0 to 3. At either end a
		// message appears and the position stays as it is.
		if (poisition >= 1) {
			poisition--;
			setData();
		} else {
			UIHeperUtil.show(ctx, "没有上一个了");
		}
	}

	/**
	 * 下一个
	 * */
	private void next() {
		if (poisition < data.size() - 1) {
			poisition++;
			setData();
		} else {
			UIHeperUtil.show(ctx, "没有下一个了");
		}
	}

	/**
	 * 设置内容
	 * */
	private void setData() {
		try {
			// An out-of-range position or a null app content throws and is caught here, so the
			// shown fragment stays as it was.
			vo = data.get(poisition);
			UIHeperUtil.log("name", vo.getAppContent().getName());

			// Handles only types 3, 2 and 0; any other type updates vo but changes no fragment or
			// button. Albums hide the comment and favorite buttons.
			if (vo.getContentType() == 3) { // 相册
				comment_btn.setVisibility(View.GONE);
				favorite_btn.setVisibility(View.GONE);
				if (pictureFragment == null) {
					pictureFragment = new PictureDetailFragment();
				}
				// The fragment is swapped in first and then given the new item.
				replaceFragment(pictureFragment, poisition);
				pictureFragment.refreshData(vo);

			} else if (vo.getContentType() == 2) { // 媒体文件
				comment_btn.setVisibility(View.VISIBLE);
				favorite_btn.setVisibility(View.VISIBLE);
				if (mediaFragment == null) {
					mediaFragment = new MediaDetailFragment();
				}
				replaceFragment(mediaFragment, poisition);
				mediaFragment.refreshData(vo);

			} else if (vo.getContentType() == 0) { // 美文,也就是文章
				comment_btn.setVisibility(View.VISIBLE);
				favorite_btn.setVisibility(View.VISIBLE);
				if (articleFragment == null) {
					articleFragment = new ArticleDetailFragment();
				}
				replaceFragment(articleFragment, poisition);
				articleFragment.refreshData(vo);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 发送评论
	 * */
	private void send(){
		// Only an empty text is refused; text made of spaces is still sent.
		if (TextUtils.isEmpty(content_edit.getText().toString())) {
			UIHeperUtil.show(ctx, "评论内容不能为空");
		} else {
			new AsyncDataLoader(sendComments).execute();
		}
	}
	
	private AsyncDataLoader.Callback sendComments = new AsyncDataLoader.Callback() {
		String result;
		
		@Override
		public void onStart() {
			try {
				// The request is built from vo and the input text as they are when onStart runs,
				// so it uses the item shown at that moment.
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());
				paramObj.put("TargetID", vo.getTargetIDs());
				paramObj.put("Content", content_edit.getText().toString());
				paramObj.put("IP", UIHeperUtil.getInstance().getLocalIpAddress());
				paramObj.put("IsReply", IsReply);
				// Topic and post keys are added only for replies, taken from the comment stored by
				// the last reply event.
				if(IsReply ==1){
					paramObj.put("pk_Topic", comment.getPk_Topic());
					paramObj.put("pk_Posts", comment.getPk_Posts());
				}
				// If building or posting throws, result keeps its earlier value (null on the first
				// run) and onFinish passes that to checkResult.
				result = httpUtil.post("/sendcomments", paramObj);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			// On success the input is cleared, the view flips back to the action bar and the
			// fragment for the current content type is refreshed with vo.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				content_edit.setText("");
				content_edit.setHint("评论");
				
				more_btn.setVisibility(View.GONE);
				send_pl_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				content_edit.clearFocus();
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
				bottom_layout.startAnimation(bottom_layout_animation);
				
				switch (vo.getContentType()) {
				case 0:
					articleFragment.refreshData(vo);
					break;
				case 2:
					mediaFragment.refreshData(vo);
					break;
				case 3:
					pictureFragment.refreshData(vo);
					break;
				}

			}
		}
	};
	
	/**
	 * 发送心赞
	 * */
	private AsyncDataLoader.Callback praiseCallback = new AsyncDataLoader.Callback() {

		String result;
		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// Praise sends the target ids under "ID", while the comment request uses
				// "TargetID".
				paramObj.put("ID", vo.getTargetIDs());
				paramObj.put("pk_Module", vo.getPk_Module());
				paramObj.put("ContentType", vo.getContentType());

				result = httpUtil.post("/AddPraise", paramObj);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Loaded only on the first successful praise and cached in the field afterwards.
				if (animation == null) {
					animation = AnimationUtils.loadAnimation(ctx, R.anim.nn);
				}
				favorite_text.setVisibility(View.VISIBLE);
				favorite_text.startAnimation(animation);

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						favorite_text.setVisibility(View.GONE);
					}
				};
				// The praise label hides again 1000 ms after it appears.
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	/**
	 * 切换fragment
	 * */
	private void replaceFragment(BaseFragment fragment, int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// A higher index than last time uses fragment_in/fragment_out, any other uses left2right.
		// For example, going from 2 to 3 slides with fragment_in, and going from 3 to 2 slides
		// with left2right_in.
		if (isFirst) {
			if (index > mCurrentFragmentIndex) {
				ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
			} else {
				ft.setCustomAnimations(R.anim.left2right_in,
						R.anim.left2right_out);
			}
		} else {
			isFirst = false;
		}
		ft.replace(R.id.main_container, fragment);
		ft.commit();
		// Stored so the next call can compare indices and pick the direction.
		mCurrentFragmentIndex = index;
	}


}
