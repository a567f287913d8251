/*
 * Runs a three-step flow for changing the account's mobile number by swapping fragments in one
 * container, with mCurrentFragmentIndex (0, 1, 2) recording which step is shown. The title bar's
 * right button either validates step 0 and requests an SMS code, or on step 2 asks the third
 * fragment to submit. Clicks inside the fragments arrive as EventBusBean events on the main
 * thread. Both network calls run through AsyncDataLoader: onStart does the post and onFinish
 * advances to the next fragment when ResultUtil accepts the response. The activity stays
 * registered with EventBus from onCreate until onDestroy so that fragment events can reach it.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.fragment.BaseFragment;
import com.soltavan.home.fragment.BindingSecondStepFragment;
import com.soltavan.home.fragment.UpdateMobileFirstStepFragment;
import com.soltavan.home.fragment.UpdateMobileThirdStepFragment;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

//修改手机号

public class UpdateMobileActivity extends FragmentActivity {
	private Context ctx;
	private HttpUtil httpUtil;
	private ImageButton title_left;
	private TextView title_right, title_text;
	private UpdateMobileFirstStepFragment firstFragment;// 第一页
	private BindingSecondStepFragment secondFragment;// 第二页
	private UpdateMobileThirdStepFragment thirdFragment;// 第三页
	/**
	 * Index of the step on screen: 0 is first, 1 is second, 2 is third. Only replaceFragment sets
	 * it, and it chooses the right-button action, the animation direction and the back behaviour.
	 */
	int mCurrentFragmentIndex;
	/**
	 * Copied from the first fragment just before a code request and sent as KeyStr.
	 */
	private String keystr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_account_main_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// Registered before the fragments are added so their click events reach onEventMainThread;
		// the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("申请修改手机号");
		title_right.setText("下一步");
		firstFragment = new UpdateMobileFirstStepFragment();
		// The third fragment is not built here because it needs the bound-account list;
		// loaduserCallback creates it on first use.
		secondFragment = new BindingSecondStepFragment();
		replaceFragment(firstFragment, 0);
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
				onBackPressed();
				break;
			case R.id.title_right:
				// On step 1 the right button is hidden, so only steps 0 and 2 act here.
				if (mCurrentFragmentIndex==0) {
					sendcode();
				}else if(mCurrentFragmentIndex==2){
					thirdFragment.updateMobile();
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles only beans whose type is R.id.ClickType; the click id then picks between sending the
	 * code again and loading the accounts for step 2.
	 */
	public void onEventMainThread(EventBusBean obj) {
		if (obj.getType() == R.id.ClickType) {
			switch (obj.getClickId()) {
			case R.id.title_right:// 获取验证码
				// Sends with the keystr already stored and skips the checks in sendcode.
				new AsyncDataLoader(sendMsgCallback).execute();
				break;
			case R.id.first_btn:// 重新获取验证码
				keystr=firstFragment.getKeystr();
				new AsyncDataLoader(sendMsgCallback).execute();
				break;
			case R.id.second_btn:// 加载已绑定的账号

				new AsyncDataLoader(loaduserCallback).execute();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取手机验证码
	 */
	private void sendcode(){
		// Checks run in order and stop at the first failure: empty number, bad format, same as the
		// stored user's current number, then a missing image code. Only when all pass is the key
		// captured and the request started.
		if (TextUtils.isEmpty(firstFragment.getMobile())) {
			UIHeperUtil.show(ctx, "手机号不能为空");
		} else if (!UIHeperUtil.getInstance().isMobile(firstFragment.getMobile())) {
			UIHeperUtil.show(ctx, "请输入正确的手机号");
		}else if(firstFragment.getMobile().equals(Setting.getUser(ctx).getMobile())){
			UIHeperUtil.show(ctx, "请输入新的手机号");
		} else if (TextUtils.isEmpty(firstFragment.getImageCode())) {
			UIHeperUtil.show(ctx, "请输入验证码");
		} else {
			keystr=firstFragment.getKeystr();
			// 发送验证码
			new AsyncDataLoader(sendMsgCallback).execute();
		}
	}
	/**
	 * 发送验证码
	 */
	private AsyncDataLoader.Callback sendMsgCallback = new AsyncDataLoader.Callback() {
		// Set in onStart and read in onFinish, so it holds the response of the latest request.
		String result;

		@Override
		public void onPrepare() {

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("KeyStr", keystr).put("ValiDateCode", firstFragment.getImageCode())
						.put("Mobilephone", firstFragment.getMobile());
				// If building the params or posting throws, the exception is only printed and
				// result is not assigned here.
				result = httpUtil.post("/sendcode", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				try {
					// The VerifyCode inside data is handed to the second fragment together with
					// the number entered on step 0.
					String VerifyCode = JsonUtils.getJSONObject("data", result).getString("VerifyCode");
					secondFragment.setCode(VerifyCode);
					secondFragment.setMobile(firstFragment.getMobile());
					// On a resend from step 1 that fragment is already showing, so only its values
					// are refreshed instead of replacing it again.
					if (mCurrentFragmentIndex != 1) {
						replaceFragment(secondFragment, 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private AsyncDataLoader.Callback loaduserCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// Queries by the stored user's current number, not the new one, with IsAll set to
				// 0.
				paramObj.put("IsAll", 0).put("Mobilephone", Setting.getUser(ctx).getMobile());
				result = httpUtil.post("/MobGetUser", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<UserVO> data = JsonResultUtil.getInstance().getLoginUsers(result, true, "");
				ArrayList<UserVO> mData=new ArrayList<>();
				// Keeps only accounts whose isIsBound() is true; the others never reach the third
				// step.
				for (UserVO userVO : data) {
					if(userVO.isIsBound()){
						mData.add(userVO);
					}
				}
				// The third fragment is constructed once, with the first filtered list; later
				// loads reuse it and only update its mobile.
				if(thirdFragment==null){
					thirdFragment = new UpdateMobileThirdStepFragment(mData,httpUtil,ctx);
				}
				thirdFragment.setMobile(firstFragment.getMobile());
				replaceFragment(thirdFragment, 2);
			}
		}
	};

	/**
	 * A higher index plays the forward animation, otherwise the left-to-right one. After commit
	 * the index is updated and the right button reads next on step 0, confirm on step 2, and is
	 * hidden on step 1.
	 */
	private void replaceFragment(BaseFragment fragment, int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index > mCurrentFragmentIndex) {
			ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
		} else {
			ft.setCustomAnimations(R.anim.left2right_in, R.anim.left2right_out);
		}
		ft.replace(R.id.main_container, fragment);
		ft.commit();
		mCurrentFragmentIndex = index;
		if (index == 0) {
			title_right.setText("下一步");
			title_right.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			title_right.setText("确定");
			title_right.setVisibility(View.VISIBLE);
		}
		else {
			title_right.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back moves one step toward step 0, and on step 0 it closes the activity.
		switch (mCurrentFragmentIndex) {
		case 0:
			finish();
			break;
		case 1:
			replaceFragment(firstFragment, 0);
			break;
		case 2:
			replaceFragment(secondFragment, 1);
			break;
		default:
			break;
		}
	}
}
