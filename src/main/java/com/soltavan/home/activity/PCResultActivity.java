/*
 * Shows evaluation report pages for one child in five swipeable WebViews, one per category tab,
 * for a term chosen from a list passed in the intent. initView builds the pages and tabs, reads
 * the term list, takes the term index from AdvantageAssessmentActivity.mCurrTerm and opens the
 * page matching EvalCateFlag. onPageSelected stores CurrentIndex and calls loadUrl, which builds a
 * request for the current term and category and loads it into that page's WebView. The last and
 * next buttons move mCurrTerm and reload only the current page, so other pages keep the previous
 * term until selected again. The title-right action asks the server to reset the term and, on
 * success, closes this screen and opens the answer screen.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.soltavan.home.R;
import com.soltavan.home.adapter.ViewPagerAdapter;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.DeviceUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.SyncHorizontalScrollView;
import com.soltavan.home.vo.EvalTermDetailVO;
import com.soltavan.home.vo.EvalTermVO;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 评测结果
 * 
 */
public class PCResultActivity extends BaseActivity
		implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private TextView title_right, term_text;
	private ImageButton title_left, last_btn, next_btn;
	private SyncHorizontalScrollView hScrollView;
	private ViewPager viewpager;
	private ViewPagerAdapter viewPagerAdapter;
	private ImageView left_img, right_img;
	private View page1, page2, page3, page4, page5;
	private WebView webview1, webview2, webview3, webview4, webview5;
	private List<View> mListViews = new ArrayList<View>();
	private EvalTermDetailVO mEvalTermDetailVO;
	private EvalTermVO mEvalTermVO;
	private ArrayList<EvalTermVO> mEvalTermData;
	/**
	 * Index into mEvalTermData of the term being shown; loadUrl reads it, so it must be changed
	 * before calling loadUrl.
	 */
	int mCurrTerm = 0;
	/**
	 * Page index 0–4, in the same order as the tab titles and the loadUrl switch cases.
	 */
	int CurrentIndex = 0;
	String EvalCateFlag;
	String EvalCateFlags[] = { "EvalIntel",
			"EvalLearning",
			"EvalTemperament",
			"EvalHabit",
			"EvalGrowthSport",
			"EvalProfession" };
	UserVO user;

	/**
	 * Kept so onDestroy can cancel a reset request still in flight.
	 */
	private LoadControler mLoadControler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_result_view);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		term_text = (TextView) findViewById(R.id.term_text);

		last_btn = (ImageButton) findViewById(R.id.last_btn);
		next_btn = (ImageButton) findViewById(R.id.next_btn);
		left_img = (ImageView) findViewById(R.id.left_img);
		right_img = (ImageView) findViewById(R.id.right_img);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		hScrollView = (SyncHorizontalScrollView) findViewById(R.id.hScrollView);

		// Order must match the pages added to mListViews and the cases in loadUrl, since a tab, a
		// page and a category share one index.
		String[] tabTitle = { "多元智能", "优势与学习能力", "先天气质", "习惯养成", "成长与运动能力" };
		hScrollView.initTabs(viewpager, left_img, right_img, tabTitle, 3,
				this);

		LayoutInflater mInflater = getLayoutInflater();
		// 初始化页面
		page1 = mInflater.inflate(R.layout.pc_result_webview, null);
		page2 = mInflater.inflate(R.layout.pc_result_webview, null);
		page3 = mInflater.inflate(R.layout.pc_result_webview, null);
		page4 = mInflater.inflate(R.layout.pc_result_webview, null);
		page5 = mInflater.inflate(R.layout.pc_result_webview, null);

		webview1 = (WebView) page1.findViewById(R.id.webview);
		webview2 = (WebView) page2.findViewById(R.id.webview);
		webview3 = (WebView) page3.findViewById(R.id.webview);
		webview4 = (WebView) page4.findViewById(R.id.webview);
		webview5 = (WebView) page5.findViewById(R.id.webview);

		UIHeperUtil.setWebView(webview1, webview2, webview3, webview4, webview5);

		mListViews.add(page1);
		mListViews.add(page2);
		mListViews.add(page3);
		mListViews.add(page4);
		mListViews.add(page5);

		viewPagerAdapter = new ViewPagerAdapter(mListViews); // 构造adapter
		viewpager.setAdapter(viewPagerAdapter); // 设置适配器
		viewpager.setOnPageChangeListener(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			user = Setting.getUser(getApplicationContext());

			mEvalTermData = (ArrayList<EvalTermVO>) bundle.getSerializable("data");
			// The term index is read from a static field of the calling activity, not from the
			// bundle, and must be a valid index into the passed list.
			mCurrTerm = AdvantageAssessmentActivity.mCurrTerm;
			mEvalTermVO = mEvalTermData.get(mCurrTerm);
			term_text.setText(mEvalTermVO.newTermName);

			mEvalTermDetailVO = (EvalTermDetailVO) bundle.getSerializable("vo");
			EvalCateFlag = bundle.getString("EvalCateFlag");

			// Maps the category flag to a page; for example "EvalHabit" gives 3, the fourth tab,
			// whose report loadUrl fetches from the Habit path.
			CurrentIndex = -1;
			if (EvalCateFlag
					.equals("EvalIntel")) {
				CurrentIndex = 0;
			} else if (EvalCateFlag
					.equals("EvalLearning")) {
				CurrentIndex = 1;
			} else if (EvalCateFlag
					.equals("EvalTemperament")) {
				CurrentIndex = 2;
			} else if (EvalCateFlag
					.equals("EvalHabit")) {
				CurrentIndex = 3;
			} else if (EvalCateFlag
					.equals("EvalGrowthSport")) {
				CurrentIndex = 4;
			} else if (EvalCateFlag
					.equals("EvalProfession")) {
			}

			// Moving to a page other than the first fires onPageSelected, which loads that page's
			// report.
			viewpager.setCurrentItem(CurrentIndex);
			// 第一页本来就是当前页, 不会回调 onPageSelected
			if (CurrentIndex <= 0) onPageSelected(0);
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		last_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// Reset is offered only when the detail VO says IsResetEval is 1; otherwise a toast
			// explains it cannot be redone.
			if (mEvalTermDetailVO != null && mEvalTermDetailVO.IsResetEval == 1) {
				onlineReset();
			} else {
				UIHeperUtil.show(getApplicationContext(), "该项不能重新测评");
			}
			break;
		case R.id.last_btn:
		case R.id.next_btn:
			try {
				getEvalTermItem(v.getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void onlineReset() {
		try {
			JSONObject paramObj = new JSONObject();
			// The child id comes from the logged-in user stored by Setting, and the term id from
			// the detail VO passed in.
			paramObj.put("Child_pk_User", user.getPk_User());
			paramObj.put("TermId", mEvalTermDetailVO.pk_Term);

			// Action id 0 is passed, and the result arrives in requestListener.
			mLoadControler = WsFactory.getWsByJava(getApplicationContext()).onlineReset(
					new RequestMap("param", paramObj.toString()),
					requestListener, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getEvalTermItem(int id) throws JSONException {
		switch (id) {
		case R.id.last_btn:
			// Stepping back stops at index 0 with a toast, while stepping forward at the last term
			// silently does nothing; both paths then refresh the button states.
			if (mCurrTerm > 0) {
				mCurrTerm--;
				loadUrl(CurrentIndex);
			} else
				UIHeperUtil.show(getApplicationContext(), "没有上一个了");

			break;

		case R.id.next_btn:
			if (mCurrTerm < mEvalTermData.size() - 1) {
				mCurrTerm++;
				loadUrl(CurrentIndex);
			}
			break;
		}

		setBtnIsEnabled();
	}

	private void setBtnIsEnabled() {
		// With three terms, index 1 enables both buttons, index 0 disables last and enables next,
		// and index 2 disables next while leaving last as it was.
		if (mCurrTerm > 0 && mCurrTerm < mEvalTermData.size() - 1) {
			last_btn.setEnabled(true);
			next_btn.setEnabled(true);
		} else if (mCurrTerm == 0 && mCurrTerm < mEvalTermData.size()) {
			last_btn.setEnabled(false);
			next_btn.setEnabled(true);
		} else if (mCurrTerm > 0 && mCurrTerm == mEvalTermData.size() - 1) {
			next_btn.setEnabled(false);
		}
	}

	private void loadUrl(int index) throws JSONException {
		// Updates the shown term name first, so the label always matches the report being
		// requested.
		mEvalTermVO = mEvalTermData.get(mCurrTerm);
		term_text.setText(mEvalTermVO.newTermName);

		StringBuffer url = new StringBuffer("http://app.example:81/");
		// Query string carries the user pk, secret key and app version code, followed by the JSON
		// param appended as plain text.
		String param = "?pk_user=" + user.getPk_User() + "&secret_key="
				+ user.getSecret_key() + "&code="
				+ DeviceUtil.getVersionCode(getApplicationContext())
				+ "&param=";
		JSONObject paramObj = new JSONObject();
		paramObj.put("Child_pk_User", user.getPk_User());
		paramObj.put("TermId", mEvalTermVO.pk_Term);
		param = param + paramObj.toString();
		// An index outside 0–4 matches no case, so nothing is loaded.
		switch (index) {
		case 0:
			url.append("OnlineEvalResult/Intel").append(param);
			webview1.loadUrl(url.toString());// 多元智能
			break;
		case 1:
			url.append("OnlineEvalResult/Learning").append(param);
			webview2.loadUrl(url.toString());// 优势与学习能力
			break;
		case 2:
			url.append("OnlineEvalResult/Temperament").append(
					param);
			webview3.loadUrl(url.toString());// 先天气质
			break;
		case 3:
			url.append("OnlineEvalResult/Habit").append(param);
			webview4.loadUrl(url.toString());// 习惯养成
			break;
		case 4:
			url.append("OnlineEvalResult/GrowthSport").append(
					param);
			webview5.loadUrl(url.toString());// 成长与运动
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Recorded before loading so later last or next presses reload the page now on screen;
		// performLabelClick keeps the tab strip in step with swipes.
		CurrentIndex = position;
		hScrollView.performLabelClick(position);
		try {
			loadUrl(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 重测
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			// On an accepted reset this screen closes and the answer screen opens with the same
			// detail VO and term list.
			if (ResultUtil.getInstance().checkResult(response,
					getApplicationContext())) {
				finish();
				WindowsUtil.getInstance().goPcAnswerActivity(PCResultActivity.this,
						mEvalTermDetailVO, mEvalTermData);
			}
		}

		@Override
		public void onRequest() {
		}

		// Failures are ignored here, leaving the screen unchanged.
		@Override
		public void onError(String errorMsg, String url, int actionId) {

		}
	};

	@Override
	public void onDestroy() {
		// Cancels a pending reset so its listener does not run after the activity is gone.
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	}
}
