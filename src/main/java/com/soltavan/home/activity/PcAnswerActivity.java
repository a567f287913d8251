/*
 * Runs a question-by-question assessment screen. It reads the chosen term detail and term list
 * from the launching intent, posts an answer request to an endpoint chosen by the assessment flag,
 * and shows each returned question with its option list and an optional image, video or audio
 * attachment. One answer() call serves the first load, next and previous: IsInit and isAnswer pick
 * which fields are sent, and mPcAnswerVO carries the server's state from each response into the
 * next request. Audio goes through PlayerService, which gets play, pause or stop commands with an
 * offset and reports duration and position back over EventBus. EventBus also delivers a click
 * event that advances to the next question.
 */
package com.soltavan.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.PCAnswerAdapter;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.services.PlayerService;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.EvalTermDetailVO;
import com.soltavan.home.vo.EvalTermVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PcAnswerVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 测评答题
 */
public class PcAnswerActivity extends BaseActivity implements View.OnClickListener {

	/** title **/
	private ImageButton title_left;
	private TextView title_text;

	private MListView listView;

	private TextView content_text;

	private TextView pre_text;
	private TextView next_text;
	private TextView progress_text;

	private ScrollView scrollview;

	/** 图片显示 **/
	private ImageView view_img;

	/** 音频 **/
	private RelativeLayout audio_layout;
	private ImageView play_btn;
	private ImageView stop_btn;
	private SeekBar seek_bar;
	private TextView progress_time_text;
	private TextView time_length_text;

	/** 视频显示 **/
	private FrameLayout video_layout;
	private ImageView video_img;

	/** 数据 **/
	private PCAnswerAdapter adapter;
	/**
	 * Comes from the "vo" extra. It supplies the category id, term id, title and the flag that
	 * picks the submit endpoint.
	 */
	private EvalTermDetailVO mEvalTermDetailVO;
	/**
	 * The latest server response, null until the first success. Its fields are echoed back in the
	 * next request, and its AttachmentContent is the URL used by the image, video and audio
	 * actions.
	 */
	private PcAnswerVO mPcAnswerVO;

    /**
     * Not read here; it is handed unchanged to the result screen.
     */
    private ArrayList<EvalTermVO> mEvalTermData;

	/**
	 * The last position reported by the player service. It is the offset for play, pause and stop
	 * commands and is reset to 0 for each new question and at the clip's end.
	 */
	private int positon = 0;
	/**
	 * Decides whether the play button sends pause (true) or play (false).
	 */
	private boolean playStatus = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 业务控制接口
	private LoadControler mLoadControler = null;

	// 是否初始化
	private int IsInit = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_answer_view);
		// Pairs with unregister in onDestroy. Without it, duration, position and click events
		// would not arrive.
		EventBus.getDefault().register(this);
		initView();
		setListener();
	}
	
	public void onEventMainThread(EventBusBean obj) {
		switch (obj.getType()) {
			case R.id.ClickType:
				next();
				break;
			case R.id.PlayAudioDurationType:
				int duration = (Integer) obj.getObj();
				time_length_text.setText(TimeUtil.formatTime(duration));
				// The duration becomes the seek bar max, which is what the end-of-clip check below
				// compares against.
				seek_bar.setMax(duration);
				break;
			case R.id.PlayAudioCurrentType:
				// The service reports positions in the same unit as the duration, so the value is
				// used directly as seek bar progress and as the start offset for later play, pause
				// and stop commands; at the clip's end both go back to its start.
				positon = (Integer) obj.getObj();
				progress_time_text.setText(TimeUtil.formatTime(positon));
				// Until a duration arrives, max is the 1 set by initAudioPlay, so a reported
				// position of 1 also counts as the end.
				if (positon == seek_bar.getMax()) {
					playStatus = false;
					positon = 0;
					play_btn.setImageResource(R.drawable.pc_music_play);
				}
				seek_bar.setProgress(positon);
				break;
		}
	}

	@Override
	public void initView() {
		title_left = (ImageButton)findViewById(R.id.title_left);
		title_text = (TextView)findViewById(R.id.title_text);
		
		listView = (MListView)findViewById(R.id.listView);
		
		content_text = (TextView)findViewById(R.id.content_text);
		
		pre_text = (TextView)findViewById(R.id.pre_text);
		next_text = (TextView)findViewById(R.id.next_text);
		progress_text = (TextView)findViewById(R.id.progress_text);
		
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		
		view_img = (ImageView)findViewById(R.id.view_img);
		
		audio_layout = (RelativeLayout)findViewById(R.id.audio_layout);
		play_btn = (ImageView)findViewById(R.id.play_btn);
		stop_btn = (ImageView)findViewById(R.id.stop_btn);
		seek_bar = (SeekBar)findViewById(R.id.seek_bar);
		progress_time_text = (TextView)findViewById(R.id.progress_time_text);
		time_length_text = (TextView)findViewById(R.id.time_length_text);
		
		video_layout = (FrameLayout)findViewById(R.id.video_layout);
		video_img = (ImageView)findViewById(R.id.video_img);
		
		Bundle b = getIntent().getExtras();
		// The first request is sent only when "vo" is present; otherwise the screen stays empty.
		if (b.containsKey("vo")) {
			mEvalTermDetailVO = (EvalTermDetailVO)b.getSerializable("vo");
            mEvalTermData = (ArrayList<EvalTermVO>) b.getSerializable("data");

			title_text.setText(mEvalTermDetailVO.CateName);
			
			UIHeperUtil.log("mEvalTermDetailVO", mEvalTermDetailVO.CateName);
			// 请求初始化数据
			answer();
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);

		pre_text.setOnClickListener(this);
		next_text.setOnClickListener(this);
		play_btn.setOnClickListener(this);
		stop_btn.setOnClickListener(this);
		view_img.setOnClickListener(this);
		video_layout.setOnClickListener(this);
		audio_layout.setOnClickListener(this);
		
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls from position events also fire this listener, so the check
				// keeps those updates from re-sending play.
				if (fromUser) {
					playStatus = true;
					play_btn.setImageResource(R.drawable.pc_music_play);
					// Restarts playback from the dragged position.
					WindowsUtil.getInstance().startAudioPlayerService(PcAnswerActivity.this, mPcAnswerVO.AttachmentContent, Global.PLAY_MSG, progress);
				}
			}
		});
	}
	
	/**
	 * True when next() made the request, so the selected option is sent. False when pre() made it,
	 * so the stored answer is sent with a request for the previous question.
	 */
	private boolean isAnswer;

	private void answer() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("Child_pk_User", Setting.getUser(getApplicationContext()).getPk_User());
			paramObj.put("ParentCateId", mEvalTermDetailVO.pk_Cate);
			paramObj.put("CurrentTermId", mEvalTermDetailVO.pk_Term);
			
			paramObj.put("IsInit", IsInit);
			
			// The first load sends only user, category, term and IsInit. Later requests echo the
			// previous response's state so the server can carry on from it.
			if (IsInit == 0 && mPcAnswerVO != null) {
				if (isAnswer) {
					paramObj.put("IsPreQuestion", 0);
					paramObj.put("CurrentAnswerValue", adapter.OptionValue);
				}else {
					paramObj.put("IsPreQuestion", 1);
					paramObj.put("CurrentAnswerValue", mPcAnswerVO.CurrentAnswerValue);
				}
				paramObj.put("IsEnablePre", mPcAnswerVO.IsEnablePre);
				paramObj.put("CurrentCateOrder", mPcAnswerVO.CurrentCateOrder);
				paramObj.put("QuestionOrder", mPcAnswerVO.QuestionOrder);
				paramObj.put("CurrentQuestionId", mPcAnswerVO.CurrentQuestionId);
				paramObj.put("LogId", mPcAnswerVO.LogId);
				paramObj.put("CurrentScore", mPcAnswerVO.CurrentScore);
				paramObj.put("CurrentScoreOrder", mPcAnswerVO.CurrentScoreOrder);
				paramObj.put("CurrentCateScore", mPcAnswerVO.CurrentCateScore);
				paramObj.put("InitAgeId", mPcAnswerVO.InitAgeId);
				paramObj.put("AllCateId", mPcAnswerVO.AllCateId);
				paramObj.put("CurrentAgeId", mPcAnswerVO.CurrentAgeId);
				paramObj.put("QuestionRound", mPcAnswerVO.QuestionRound);
				paramObj.put("IsAllAdd", mPcAnswerVO.IsAllAdd);
			}
			
			UIHeperUtil.log("param", paramObj.toString()+" 方法："+mEvalTermDetailVO.EvalCateFlag);
			// actionId 0 routes the reply to the question branch of requestListener.onSuccess. Any
			// exception while building the request (a JSON error, a null flag) is caught and
			// printed, and the screen stays as it is.
			WsFactory.getWsByJava(getApplicationContext()).submitAnswer(new RequestMap("param", paramObj.toString()), requestListener, 0, getMethod(mEvalTermDetailVO.EvalCateFlag));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the flag to a path; for example, "EvalHabit" gives "/SubmitHabitAnswer". An unknown
	 * flag gives only "/".
	 */
	private String getMethod(String str) {
		StringBuffer b = new StringBuffer();
		b.append("/");
		if (str.equals("EvalTemperament")) {// 性格评测
			b.append("SubmitTemperamentAnswer");
		}else if (str.equals("EvalHabit")) {// 习惯评测
			b.append("SubmitHabitAnswer");
		}else if (str.equals("EvalGrowthSport")) {// 运动评测
			b.append("SubmitGrowthSportAnswer");
		}else if (str.equals("EvalIntel")) {// 智力评测
			b.append("SubmitIntelAnswer");
		}else if (str.equals("EvalLearning")) {// 学习评测
			b.append("SubmitLearningAnswer");
		}else if (str.equals("EvalProfession")) {// 职业倾向评测
			b.append("SubmitProfessionAnswer");
		}
		return b.toString();
	}

	/**
	 * Shows only the view that matches the attachment type. A type outside 0 to 3 leaves all
	 * visibilities as they were.
	 */
	private void setData(int AttachmentType) {
		// 先初始化音频播放
		initAudioPlay();

		switch (AttachmentType) {
		case 0:// 无附件
			view_img.setVisibility(View.GONE);
			video_layout.setVisibility(View.GONE);
			audio_layout.setVisibility(View.GONE);
			break;
		case 1:// 图片
			view_img.setVisibility(View.VISIBLE);
			video_layout.setVisibility(View.GONE);
			audio_layout.setVisibility(View.GONE);
			imageLoader.displayImage(mPcAnswerVO.AttachmentContent, view_img, UIHeperUtil.getInstance().getImageOpt());

			break;
		case 2:// 视频
			view_img.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
			audio_layout.setVisibility(View.GONE);
			
			// Only the VideoImage thumbnail is shown here; tapping the layout opens
			// AttachmentContent in a web view.
			imageLoader.displayImage(mPcAnswerVO.VideoImage, video_img, UIHeperUtil.getInstance().getImageOpt());
			break;
		case 3:// 音频
			view_img.setVisibility(View.GONE);
			video_layout.setVisibility(View.GONE);
			audio_layout.setVisibility(View.VISIBLE);

			// Nothing is loaded for audio until play is pressed; the URL is sent with every
			// command.
			break;
		}
	}

	private void initAudioPlay() {
		if (PlayerService.checkService(this)) {
			Intent intent = new Intent(this, PlayerService.class);
			stopService(intent);
		}
		playStatus = false;
		play_btn.setImageResource(R.drawable.pc_music_play);
		positon = 0;
		seek_bar.setProgress(0);
		// Max is a placeholder of 1 until the service reports the real duration.
		seek_bar.setMax(1);
		time_length_text.setText("00:00");
		progress_time_text.setText("00:00");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		返回按钮
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.view_img:
			// AttachmentContent is split on commas so it can hold several image URLs; the viewer
			// opens at index 0.
			WindowsUtil.getInstance().goShowImageActivity(this, mPcAnswerVO.AttachmentContent.split(","), "URL", 0);
			break;
		case R.id.video_layout:
			WindowsUtil.getInstance().startWebView(this, mPcAnswerVO.AttachmentContent);
			break;
//		上一题
		case R.id.pre_text:
			pre();
			break;
//		下一题
		case R.id.next_text:
			next();
			break;
		case R.id.play_btn:
			// 0 播放，1 暂停，2 停止
			if (playStatus) {
				play_btn.setImageResource(R.drawable.pc_music_play);
				WindowsUtil.getInstance().startAudioPlayerService(this, mPcAnswerVO.AttachmentContent, Global.PAUSE_MSG, positon);
			}else {
				play_btn.setImageResource(R.drawable.pause_icon);
				WindowsUtil.getInstance().startAudioPlayerService(this, mPcAnswerVO.AttachmentContent, Global.PLAY_MSG, positon);
			}
			// Flips the state after sending the command that matches the old state.
			playStatus = playStatus ? false : true;
			break;
		case R.id.stop_btn:
			// Stop does not change playStatus or the play icon here.
			WindowsUtil.getInstance().startAudioPlayerService(this, mPcAnswerVO.AttachmentContent, Global.STOP_MSG, positon);
			break;
		}
	}
	
//	返回上一题
	private void pre() {
		// Going back is refused before the first response arrives, or when the server sets
		// IsEnablePre to 0.
		if (IsInit == 1 || mPcAnswerVO == null || mPcAnswerVO.IsEnablePre == 0) {
			UIHeperUtil.show(getApplicationContext(), "不能返回了");
		}else {
			isAnswer = false;
			answer();
		}
	}
//	往下一题
	private void next() {
		// Advancing needs an unfinished question and a chosen option. An empty OptionValue means
		// nothing is chosen, because onSuccess clears it for each question.
		if (mPcAnswerVO == null || mPcAnswerVO.IsComplete == 1) {
			UIHeperUtil.show(getApplicationContext(), "已答完");
		}else if (adapter == null || "".equals(adapter.OptionValue)) {
			UIHeperUtil.show(getApplicationContext(), "请选择答案");
		}else {
			isAnswer = true;
			answer();
		}
	}
	
	@Override
	public void onDestroy() {
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		EventBus.getDefault().unregister(this);
		// Stops the player so audio does not outlive the screen.
		if (PlayerService.checkService(this)) {
			Intent intent = new Intent(this, PlayerService.class);
			stopService(intent);
		}
		super.onDestroy();
	}
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String result, String url, int actionId) {
			// The dialog is dismissed on both success and error, so the one shown in onRequest
			// never stays up.
			progressDialog.dismiss();
			
			UIHeperUtil.log("onSuccess", result);
			
			switch (actionId) {
			case 0:// 获取题
				// After the first success, later requests carry the full state and pre() is
				// allowed.
				IsInit = 0;
				
				mPcAnswerVO = JsonResultUtil.getInstance().json2PcAnswerVO(result);
				
				// Empty question text or a non-zero IsComplete ends the assessment. The screen
				// finishes, opens the result screen, and returns before rendering.
				if (TextUtils.isEmpty(mPcAnswerVO.QuestionContent) || mPcAnswerVO.IsComplete != 0) {
					UIHeperUtil.show(getApplicationContext(), "完成测评");
					
					finish();
					
					WindowsUtil.getInstance().goPCResultActivity(PcAnswerActivity.this, mEvalTermDetailVO.EvalCateFlag, mEvalTermData, mEvalTermDetailVO);
					return;
				}
				
				content_text.setText(mPcAnswerVO.QuestionOrder+"、"+mPcAnswerVO.QuestionContent);
				
				progress_text.setText("已答题"+mPcAnswerVO.ProgressValue+"%");
				
				// The adapter is created once and then reused with each new option list.
				if (mPcAnswerVO.AnswerList != null) {
					if (adapter == null) {
						adapter = new PCAnswerAdapter(getApplicationContext(), mPcAnswerVO.AnswerList);
						listView.setAdapter(adapter);
					}else {
						adapter.setData(mPcAnswerVO.AnswerList);
					}
				}
				if (adapter != null) {
					// Clearing the selection here makes next() demand a fresh choice for the new
					// question.
					adapter.OptionValue = "";
					adapter.checkId = -1;
					adapter.notifyDataSetChanged();
				}
				// Scrolls to the top so each new question starts in view.
				scrollview.smoothScrollTo(0, 0);
				setData(mPcAnswerVO.AttachmentType);
				break;
			}
		}
		
		@Override
		public void onRequest() {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		
		@Override
		public void onError(String errorString, String url, int actionId) {
			progressDialog.dismiss();
			
			UIHeperUtil.log("onError", errorString);
		}

	};

	@Override
	public void onBackPressed() {
		// Back only shows this message and finishes; no request is sent here.
		UIHeperUtil.show(getApplicationContext(), "测评进度已保存");
		finish();
	}
}
