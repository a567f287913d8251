/*
 * Runs the forgotten-password flow as four fragments swapped into one container: phone form, SMS
 * code check, new password, then account linking. Step changes go only through replaceFragment,
 * which records the current step in mCurrentFragmentIndex; the title-bar right button and back
 * handling both branch on that index. Fragments report taps through EventBus, handled in
 * onEventMainThread, which moves to the next step or fires the SMS request. The phone number, key
 * string and verification code are kept in fields so later steps can reuse what earlier ones
 * gathered.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.fragment.BaseFragment;
import com.soltavan.home.fragment.BindingFourthStepFragment;
import com.soltavan.home.fragment.BindingSecondStepFragment;
import com.soltavan.home.fragment.ForgetPwdFirstStepFragment;
import com.soltavan.home.fragment.ForgetPwdThirdStepFragment;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.EventBusBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
    private Context ctx;
    private TextView title_right, title_text;
    private ImageButton title_left;
    private HttpUtil httpUtil;
    private ForgetPwdFirstStepFragment firstFragment;//填写手机号
    private BindingSecondStepFragment secondFragment;//验证验证码
    private ForgetPwdThirdStepFragment thirdFragment;//填写密码
    private BindingFourthStepFragment fourthFragment;//关联用户
    /**
     * Copied from the first fragment just before every SMS request and sent as KeyStr together
     * with the image code.
     */
    private String keystr = "";
    private String mobile;//手机号
    /**
     * First set from the SMS response, then overwritten by the value carried in the second_btn
     * event, and finally handed to the password fragment before setPwd.
     */
    String VerifyCode = "";//用户输入的短信验证码,由后台校验
    /**
     * Current step: 0 phone form, 1 code check, 2 new password, 3 account linking; only
     * replaceFragment changes it.
     */
    int mCurrentFragmentIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_account_main_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        // Paired with unregister in onDestroy, so fragment events reach onEventMainThread only
        // while this activity exists.
        EventBus.getDefault().register(this);//注册
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册
    }

    @Override
    public void initView() {
        title_left = (ImageButton) findViewById(R.id.title_left);
        title_right = (TextView) findViewById(R.id.title_right);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("找回密码");
        firstFragment = new ForgetPwdFirstStepFragment();
        secondFragment = new BindingSecondStepFragment();
        // mCurrentFragmentIndex starts at 0, so this first transition takes the backward animation
        // pair, because 0 is not greater than 0.
        replaceFragment(firstFragment,0);
    }

    @Override
    public void setListener() {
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
                    // The right title button acts as "next" only on steps 0 and 2, the only steps
                    // where replaceFragment makes it visible.
                    if (mCurrentFragmentIndex == 0) {
                        sendMsg();
                    } else if (mCurrentFragmentIndex == 2) {
                        thirdFragment.setCode(VerifyCode);
                        thirdFragment.setPwd();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Each case goes back one step; only step 0 closes the activity. Step 3 hides title_left,
        // but the system back key still returns to step 2.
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
            case 3:
                replaceFragment(thirdFragment, 2);
                break;
        }
    }
    private AsyncDataLoader.Callback sendMsgCallback = new AsyncDataLoader.Callback() {
        String result;
        @Override
        public void onPrepare() {

        }

        @Override
        public void onStart() {
            try {
                // Uses the mobile saved by sendMsg; the name and image code are read from the
                // first fragment again at request time.
                JSONObject paramObj = new JSONObject();
                paramObj.put("Mobilephone", mobile);
                paramObj.put("UserName", firstFragment.getName());
                paramObj.put("KeyStr", keystr);
                paramObj.put("ValiDateCode", firstFragment.getImageCode());
                result = httpUtil.post("/SendCodeFindPwd", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            // Only a successful result moves on; otherwise VerifyCode and the current step are
            // left unchanged.
            if (ResultUtil.getInstance().checkResult(result,ctx)) {
                try {
                    VerifyCode = JsonUtils.getJSONObject("data",result).optString("VerifyCode");
                    secondFragment.setCode(VerifyCode);
                    secondFragment.setMobile(mobile);
                    // A resend made while already on step 1 refreshes the code and mobile in place
                    // without replaying the transition.
                    if (mCurrentFragmentIndex != 1) {
                        replaceFragment(secondFragment, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void onEventMainThread(EventBusBean obj) {
        if (obj.getType() == R.id.ClickType) {
            switch (obj.getClickId()) {
                case R.id.title_right:
                    // The event's raw list is passed on with the password typed on step 2 and the
                    // "forgetpwd" tag, then the flow moves to step 3.
                    fourthFragment = new BindingFourthStepFragment(ctx, (ArrayList) obj.getObj(), mobile,thirdFragment.getPwd(),"forgetpwd");
                    replaceFragment(fourthFragment, 3);
                    break;
                case R.id.second_btn:
                    VerifyCode = (String) obj.getObj();
                    // A fresh password fragment is built each time step 2 is entered, so earlier
                    // input there is not kept.
                    thirdFragment = new ForgetPwdThirdStepFragment(mobile,httpUtil,ctx);
                    replaceFragment(thirdFragment, 2);
                    break;
                case R.id.first_btn:
                    // Unlike sendMsg, this path runs no input checks and reuses whatever mobile
                    // the last sendMsg call stored.
                    keystr = firstFragment.getKeystr();
                    new AsyncDataLoader(sendMsgCallback).execute();
                    break;
            }
        }
    }


    /**
     * 发送验证码
     */
    private void sendMsg() {
        // The checks run in order; the first failure shows its message and stops, and the request
        // is sent only when all of them pass.
        mobile = firstFragment.getMobile();
        if (TextUtils.isEmpty(mobile)) {
            UIHeperUtil.show(ctx, "手机号不能为空");
        } else if (!UIHeperUtil.getInstance().isMobile(mobile)) {
            UIHeperUtil.show(ctx, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(firstFragment.getName())) {
            UIHeperUtil.show(ctx, "请输入用户姓名");
        } else if (TextUtils.isEmpty(firstFragment.getImageCode())) {
            UIHeperUtil.show(ctx, "请输入图形验证码");
        } else {
            keystr = firstFragment.getKeystr();
            new AsyncDataLoader(sendMsgCallback).execute();
        }
    }

    /**
     * 替换视图
     */
    private void replaceFragment(BaseFragment fragment,int index) {
        if (index == 3) {
            title_left.setVisibility(View.GONE);
        }else {
            title_left.setVisibility(View.VISIBLE);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Compares against the old index before it is updated: 1→2 uses fragment_in/out, while 2→1
        // or 0→0 uses left2right.
        if (index > mCurrentFragmentIndex) {
            ft.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out);
        } else {
            ft.setCustomAnimations(R.anim.left2right_in, R.anim.left2right_out);
        }
        ft.replace(R.id.main_container,fragment);
        ft.commit();
        mCurrentFragmentIndex = index;
        // Shows the right button on steps 0 and 2 only, matching the steps the click listener
        // handles.
        switch (mCurrentFragmentIndex) {
            case 0:
                title_right.setVisibility(View.VISIBLE);
                break;
            case 2:
                title_right.setVisibility(View.VISIBLE);
                break;
            default:
                title_right.setVisibility(View.GONE);
                break;
        }
    }

}
