/*
 * Runs a step-by-step flow for binding a mobile number, swapping step fragments in one container
 * as EventBus click events arrive. On creation it reads the "mobile" extra and, when present,
 * fetches the account list from "/MobGetUser" in the background, then builds the first three steps
 * and shows the first. A first-step click posts "/sendcode" with the image code and key string,
 * and success passes the returned VerifyCode to the second step. The second step's click shows the
 * third, and a title-right event builds the fourth step from the event's user list and the third
 * step's password.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.fragment.BaseFragment;
import com.soltavan.home.fragment.BindingFirstStepFragment;
import com.soltavan.home.fragment.BindingFourthStepFragment;
import com.soltavan.home.fragment.BindingSecondStepFragment;
import com.soltavan.home.fragment.BindingThirdStepFragment;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 绑定手机号码
 */
public class BindingMobileActivity extends FragmentActivity {

	private Context ctx;
	private HttpUtil httpUtil;
	private ImageButton title_left;
	private TextView title_right;
	private String mobile;
	private ArrayList<UserVO> data = new ArrayList<>();
	private BindingFirstStepFragment firstFragment;
	private BindingSecondStepFragment secondFragment;
	private BindingThirdStepFragment thirdFragment;
	private BindingFourthStepFragment fourthFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_account_main_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// 注册EventBus
		EventBus.getDefault().register(this);
		initView();
		setListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销EventBus
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		// With no extras nothing is loaded and no fragment is placed in the container.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobile = bundle.getString("mobile");
			// 如果已经拉取，则不再拉取
			if (data.size() == 0) {
				new AsyncDataLoader(loadCallback).execute();
			} else {
				initFragment();
				replaceFragment(firstFragment, 0);
			}

		}

	}

	private void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					finish();
					break;
				case R.id.title_right:
					// The title-right view is made visible only when step index 2 is shown, so
					// this click only reaches the third step while it is on screen.
					thirdFragment.setPwd();
					break;
			}

		}
	};

	/**
	 * Called after loadCallback has replaced data, so the third step receives the loaded list
	 * rather than the empty initial one.
	 */
	private void initFragment() {
		firstFragment = new BindingFirstStepFragment(mobile, httpUtil);
		secondFragment = new BindingSecondStepFragment();
		thirdFragment = new BindingThirdStepFragment(data, httpUtil, ctx);

	}

	/**
	 * Only click-type events are handled; the click id selects which step comes next.
	 */
	public void onEventMainThread(EventBusBean obj) {
		if (obj.getType() == R.id.ClickType) {
			switch (obj.getClickId()) {
				case R.id.first_btn:
					new AsyncDataLoader(sendMsgCallback).execute();
					break;
				case R.id.second_btn:
					thirdFragment.setMobile(mobile);
					replaceFragment(thirdFragment, 2);
					break;
				case R.id.title_right:
					fourthFragment = new BindingFourthStepFragment(ctx, (ArrayList<UserVO>) obj.getObj(), mobile, thirdFragment.getPwd(), "login");
					replaceFragment(fourthFragment, 3);

					break;
			}

		}
	}

	/**
	 * Index of the step currently shown; it starts at 0 and is compared with the next index to
	 * pick the animation direction.
	 */
	int mCurrentFragmentIndex;

	private void replaceFragment(BaseFragment fragment, int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Moving forward (for example 1 to 2) uses the fragment_in/out pair; the same index or a
		// lower one (for example the first show of step 0 while the index is still 0) uses the
		// left-to-right pair.
		if (index > mCurrentFragmentIndex) {
			ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
		} else {
			ft.setCustomAnimations(R.anim.left2right_in, R.anim.left2right_out);
		}

		ft.replace(R.id.main_container, fragment);
		ft.commit();
		mCurrentFragmentIndex = index;

		if (index == 2) {
			title_right.setVisibility(View.VISIBLE);
		} else {
			title_right.setVisibility(View.GONE);
		}

	}

	/**
	 * onStart stores the server reply in result and onFinish reads it; if the post throws, the
	 * exception is only printed and result keeps its previous value.
	 */
	private AsyncDataLoader.Callback sendMsgCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("Mobilephone", mobile);
				paramObj.put("ValiDateCode", firstFragment.getImageCode());
				paramObj.put("KeyStr", firstFragment.getKeystr());
				result = httpUtil.post("/sendcode", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				try {
					String VerifyCode = JsonUtils.getJSONObject("data", result).getString("VerifyCode");
					secondFragment.setCode(VerifyCode);
					secondFragment.setMobile(mobile);
					// A resend while step two is already shown only refreshes its code and mobile
					// without replacing the fragment.
					if (mCurrentFragmentIndex != 1)
						replaceFragment(secondFragment, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	};
	/**
	 * 加载二级账户列表
	 */
	private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback() {

		String result;

		@Override
		public void onStart() {
			try {
				JSONObject jsobj = new JSONObject();
				// 是否是额外拉取
				jsobj.put("Mobilephone", mobile);
				// This request sends IsAll 1 with the mobile number.
				jsobj.put("IsAll", 1);
				result = httpUtil.post("/MobGetUser", jsobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Parses the users with an empty password argument; the fragments are created only
				// after this so they see the new list.
				data = JsonResultUtil.getInstance().getLoginUsers(result, true, "");
				initFragment();
				replaceFragment(firstFragment, 0);
			}
		}
	};
}
