/*
 * Lets the user step through evaluation terms, pick an evaluation category in a cover-flow
 * gallery, start an evaluation or view its result, and read or write experience posts. Every
 * request goes through the shared requestListener, which dispatches on the action id passed with
 * the request. onCreate asks for the term list (action 0) and the first page of posts (action 3).
 * The term response triggers the category request for the term at mCurrTerm (action 1), and that
 * response fills the gallery. A gallery selection sets mEvalTermDetailVO, and the start button,
 * the start check (action 4) and the experience links all work from that value.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.cover.FancyCoverFlow;
import com.soltavan.home.R;
import com.soltavan.home.adapter.EvaluationAdapter;
import com.soltavan.home.adapter.ExpParentAdapter;
import com.soltavan.home.https.WsFactory;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.EvalTermDetailVO;
import com.soltavan.home.vo.EvalTermVO;
import com.soltavan.home.vo.ExpParentVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优势评测主页面
 * 
 */
public class AdvantageAssessmentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView term_text;
	private ImageButton title_left;
	private TextView title_right;
	private ImageButton last_btn, next_btn;
	private TextView cateName_text;
	private FancyCoverFlow gallery;

	private EvaluationAdapter adapter;

	private GeneralButton start_btn;
	private TextView write_exp_text;
	private MListView exp_list;
	private GeneralButton more_exp_btn;

	/**
	 * These are static, so they outlive the activity. onDestroy resets only mCurrEvalItem, so a
	 * new instance opens at the term that was viewed last.
	 */
	public static int mCurrTerm = 0;// 当前选中的评测学期
	public static int mCurrEvalItem = 0;// 选项
	/**
	 * Set only when the gallery reports a selection, so it stays null until then. The title-right
	 * click and the write-experience click check for null.
	 */
	private EvalTermDetailVO mEvalTermDetailVO;
	private EvalTermDetailVO mCurrEvalTermDetailVO;

	private ArrayList<EvalTermVO> mEvalTermData;
	private ArrayList<EvalTermDetailVO> mEvalTermDetailData;

	/**
	 * Holds only the most recent request; onDestroy cancels that one.
	 */
	private LoadControler mLoadControler = null;
	int IsMySelf = 0;
	/**
	 * The next page of experience posts to request. It goes up after a full page of 4 arrives and
	 * returns to 1 otherwise.
	 */
	private int expPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_main_layout);
		// initView must run before setListener, because the listeners are attached to the views it
		// finds. Both loads are asynchronous.
		initView();
		setListener();
		loadEvalTerm();
		loadEvalExpParent();
	}

	@Override
	public void initView() {
		// Resetting this makes the gallery select its first item when the category list arrives.
		mCurrEvalItem = 0;
		term_text = (TextView) findViewById(R.id.term_text);
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		last_btn = (ImageButton) findViewById(R.id.last_btn);
		next_btn = (ImageButton) findViewById(R.id.next_btn);
		cateName_text = (TextView) findViewById(R.id.cateName_text);
		gallery = (FancyCoverFlow) findViewById(R.id.viewpager);
		start_btn = (GeneralButton) findViewById(R.id.start_btn);
		write_exp_text = (TextView) findViewById(R.id.write_exp_text);
		exp_list = (MListView) findViewById(R.id.exp_list);
		more_exp_btn = (GeneralButton) findViewById(R.id.more_exp_btn);

		gallery.setUnselectedAlpha(1.0f); // 设定透明度
		gallery.setUnselectedSaturation(0.0f); // 设定突显的图片外的饱和度
		gallery.setUnselectedScale(0.7f); // 设置缩放效果
		gallery.setSpacing(10); // 图片之间的间距
		gallery.setMaxRotation(0);
		gallery.setScaleDownGravity(0.5f);
		gallery.setActionDistance(Integer.MAX_VALUE);
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		last_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		start_btn.setOnClickListener(this);
		write_exp_text.setOnClickListener(this);
		more_exp_btn.setOnClickListener(this);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mEvalTermDetailData, the list this adapter was built from in
				// action 1.
				adapter.setSelected(position);
				mEvalTermDetailVO = mEvalTermDetailData.get(position);
				cateName_text.setText(mEvalTermDetailVO.CateIntro);
				// Called after mEvalTermDetailVO changes, because the button's state depends on
				// the selected category.
				setStartBtn();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Maps EvalState to the button's enabled state and label. For example, state 2 enables the
	 * button with the continue label. States 0 and 4 disable it, and any other value leaves the
	 * button as it was.
	 */
	private void setStartBtn() {
		switch (mEvalTermDetailVO.EvalState) {
		case 0:
			start_btn.setEnabled(false);
			start_btn.setText("未开始");
			break;
		case 1:
			start_btn.setEnabled(true);
			start_btn.setText("开始测评");
			break;
		case 2:
			start_btn.setEnabled(true);
			start_btn.setText("继续测评");
			break;
		case 3:
			start_btn.setEnabled(true);
			start_btn.setText("查看结果"); 
			break;
		case 4:
			start_btn.setEnabled(false);
			start_btn.setText("未完成");
			break;
		default:
			break;
		}
	}

	/**
	 * The server check (action 4) happens only for the "EvalGrowthSport" category in state 1 or 2.
	 * Every other case goes straight to clickStartBtn. Any exception, such as a null selection, is
	 * printed and the click has no effect.
	 */
	private void checkBodyInfo() {
		try {
			
			if (mEvalTermDetailVO.EvalCateFlag.equals("EvalGrowthSport")) {
				if (mEvalTermDetailVO.EvalState == 1
						|| mEvalTermDetailVO.EvalState == 2) {
					WsFactory.getWsByJava(this)
							.checkUserInfoComplete(
									new RequestMap(
											"param",
											new JSONObject()
													.put("UserId",
															Setting.getUser(
																	getApplicationContext())
																	.getPk_User())
													.toString()),
									requestListener, 4);
				} else {
					clickStartBtn(); // 已完成测评直接进入结果页面
				}
			} else {
				clickStartBtn(); // 无需检查用户信息
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * States 1 and 2 open the answer screen with the selected category and the full term list.
	 * State 3 opens the result screen. States 0 and 4 do nothing.
	 */
	private void clickStartBtn() {
		switch (mEvalTermDetailVO.EvalState) {
		case 1:
		case 2: {
			WindowsUtil.getInstance().goPcAnswerActivity(this,mEvalTermDetailVO,mEvalTermData);
			break;
		}
		case 3: {
			WindowsUtil
					.getInstance()
					.goPCResultActivity(this, mEvalTermDetailVO.EvalCateFlag,
							mEvalTermData, mEvalTermDetailVO);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Going past either end does not reload. For example, with 3 terms and mCurrTerm at 2, "next"
	 * does nothing, while "last" at 0 shows a short message instead. The arrows are always
	 * refreshed afterwards.
	 */
	private void getEvalTermItem(int id) {
		switch (id) {
		case R.id.next_btn:
			if (mCurrTerm < mEvalTermData.size() - 1) {
				mCurrTerm++;
				loadEvalList();
			}
			break;
		case R.id.last_btn:
			if (mCurrTerm > 0) {
				mCurrTerm--;
				loadEvalList();
				
			} else {
				UIHeperUtil.show(getApplicationContext(), "没有上一个了");
			}
			break;
		default:
			break;
		}
		setBtnIsEnabled();
	}
	
	/**
	 * For example, with 3 terms: index 0 disables "last" and enables "next", index 1 enables both,
	 * and index 2 enables "last" and disables "next".
	 */
	private void setBtnIsEnabled() {
		if (mCurrTerm>0 && mCurrTerm<mEvalTermData.size()-1) {//若当前界面为 中间项
			last_btn.setEnabled(true);
			next_btn.setEnabled(true);
		}else if (mCurrTerm==0 && mCurrTerm<mEvalTermData.size()) {//若当前界面为 第一项
			last_btn.setEnabled(false);
			next_btn.setEnabled(true);
		}else if (mCurrTerm>0 && mCurrTerm==mEvalTermData.size()-1) {//若当前界面为 最后一项
			last_btn.setEnabled(true);
			next_btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:// 更多体会
			if (mEvalTermDetailVO != null) {
				WindowsUtil.getInstance().goEvalExpListActivity(this,
						mEvalTermDetailVO.pk_Cate);
			}
			break;
		case R.id.next_btn:
		case R.id.last_btn:
			getEvalTermItem(v.getId());
			break;
		case R.id.start_btn:
			checkBodyInfo();
			break;
		case R.id.write_exp_text: // 写体会
			if (mEvalTermDetailVO != null) {
				// The new post carries only the category key, with an empty id and empty content,
				// for the write screen.
				ExpParentVO mExpParentVO = new ExpParentVO();
				mExpParentVO.pk_Cate = mEvalTermDetailVO.pk_Cate;
				mExpParentVO.pk_Exp = "";
				mExpParentVO.ExpContent = "";
				WindowsUtil.getInstance().goEvalExpWriteActivity(this,
						mExpParentVO);
			}
			break;
		case R.id.more_exp_btn:
			// Requests the page in expPageIndex, which action 3 advances or resets.
			loadEvalExpParent();
			break;
		default:
			break;
		}
	}

	private void loadEvalTerm() {
		try {
			// Sends an empty JSON object as the parameter, tagged as action 0.
			mLoadControler = WsFactory.getWsByJava(getApplicationContext())
					.loadEvalTerm(
							new RequestMap("param", new JSONObject()
									.toString()), requestListener, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadEvalList() {
		try {
			// Needs mEvalTermData loaded and mCurrTerm within its range; otherwise get throws, and
			// the exception is caught and printed. The term label changes before the request is
			// sent.
			EvalTermVO mEvalTerm = mEvalTermData.get(mCurrTerm);
			term_text.setText(mEvalTerm.newTermName);
			mLoadControler = WsFactory.getWsByJava(getApplicationContext())
					.loadEvalList(
							new RequestMap("param", new JSONObject().put(
									"pk_Term", mEvalTerm.pk_Term).toString()),
							requestListener, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadEvalExpParent() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("PageIndex", expPageIndex);
			// The page size of 4 matches the full-page check in action 3.
			paramObj.put("PageSize", 4);
			paramObj.put("IsMySelf", 0);
			mLoadControler = WsFactory.getWsByJava(getApplicationContext())
					.loadEvalExpParent(
							new RequestMap("param", paramObj.toString()),
							requestListener, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves every request and tells them apart by actionId: 0 terms, 1 categories, 3
	 * experience posts, 4 user-info check.
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onSuccess(String result, String head, int actionId) {
			// The dialog is dismissed before the result check, so it is hidden even when the check
			// fails and the method returns early.
			progressDialog.dismiss();
			UIHeperUtil.log("onSuccess: " + actionId, result);
			if (!ResultUtil.getInstance().checkResultOnStart(result,
					getApplicationContext())) {
				return;
			}
			switch (actionId) {
			case 0:
				try {
					mEvalTermData = JsonResultUtil.getInstance()
							.json2EvalTermList(result);
					UIHeperUtil.log("mCurrTerm", String.valueOf(mCurrTerm));
					if (mEvalTermData != null && mEvalTermData.size() > 0) {
						loadEvalList();
						setBtnIsEnabled();
					} else {
						// With no terms, both arrows are disabled.
						last_btn.setEnabled(false);
						next_btn.setEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					mEvalTermDetailData = JsonResultUtil.getInstance()
							.json2EvalTermDetailList(result);
					if (mEvalTermDetailData != null
							&& mEvalTermDetailData.size() > 0) {
						adapter = new EvaluationAdapter(
								AdvantageAssessmentActivity.this,
								mEvalTermDetailData);
						gallery.setAdapter(adapter);
						// The gallery selection is posted to run 300 ms later rather than at once.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								gallery.setSelection(mCurrEvalItem, true);
							}
						}, 300);
						
						mCurrEvalTermDetailVO = mEvalTermDetailData.get(mCurrEvalItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					ArrayList<ExpParentVO> data = JsonResultUtil.getInstance()
							.json2ExpParentVOList(result);
					if (data != null) {
						exp_list.setAdapter(new ExpParentAdapter(
								getApplicationContext(), data));
						// For example, page 1 with 4 items moves the index to 2. If page 2 then
						// returns 3 items, the index goes back to 1, so the next click reloads
						// page 1. Each response replaces the list adapter, so only the latest page
						// is shown.
						if (data.size() == 4) {
							expPageIndex += 1;
						} else {
							expPageIndex = 1;
						}
					} else {
						expPageIndex = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:// 检查用户信息是否完善
				try {
					// Reads State from the first element of "data". 0 continues to the start
					// action, 1 opens the profile screen, 2 opens the growth settings, and 3 opens
					// the profile screen first. Any other value does nothing.
					JSONArray jArr = JsonUtils.getJSONArray("data", result);
					int mState = jArr.getJSONObject(0).getInt("State");
					if (mState == 0) {
						clickStartBtn();
					} else if (mState == 1) {
						UIHeperUtil.show(getApplicationContext(), "请完善个人信息");
						WindowsUtil.getInstance().goProfileInfoActivity(
								AdvantageAssessmentActivity.this);
					} else if (mState == 2) {
						UIHeperUtil.show(getApplicationContext(), "请完善成长指标");
						WindowsUtil.getInstance().goPCSettingActivity(
								AdvantageAssessmentActivity.this);
					} else if (mState == 3) {
						UIHeperUtil.show(getApplicationContext(), "请完善个人信息和成长指标");
						WindowsUtil.getInstance().goProfileInfoActivity(
								AdvantageAssessmentActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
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
		public void onError(String result, String head, int actionId) {
			// An error only hides the dialog; nothing is shown to the user.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Resets the gallery index and cancels the last pending request before the base class
		// tears the activity down.
		mCurrEvalItem = 0;
		if (mLoadControler != null) {
			mLoadControler.cancel();
		}
		super.onDestroy();
	}
}
