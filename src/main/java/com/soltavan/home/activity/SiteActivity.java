/*
 * Settings screen with two checkboxes, for new-message notices and sound, filled from the stored
 * user. Leaving by the title back button or the back key runs the same test: if both boxes match
 * the stored user the screen just closes, and otherwise saveCallback is started and the screen
 * closes too. The stored user changes only after the server result passes the check.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.vo.UserVO;

import org.json.JSONObject;

public class SiteActivity extends BaseActivity {

    private ImageButton title_left;
    private Context ctx;
    private CheckBox is_new_msg_checkbox, is_sound_checkbox;
    private UserVO user;
    private HttpUtil httpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view);
        ctx = this;
        // Read once here; both exit paths compare the boxes with this copy.
        user = Setting.getUser(ctx);
        httpUtil = new HttpUtil(ctx);
        initView();
        setListener();
    }

    @Override
    public void initView()
    {
        title_left = (ImageButton) findViewById(R.id.title_left);
        is_new_msg_checkbox = (CheckBox) findViewById(R.id.is_new_msg_checkbox);
        is_sound_checkbox = (CheckBox) findViewById(R.id.is_sound_checkbox);
        is_new_msg_checkbox.setChecked(user.isIsNewSms());
        is_sound_checkbox.setChecked(user.isIsSound());
    }

    @Override
    public void setListener()
    {
        title_left.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_left:
                // The save runs only when at least one checkbox differs from the stored value.
                if (user.isIsSound() == is_sound_checkbox.isChecked() && user.isIsNewSms() == is_new_msg_checkbox.isChecked()) {
                    finish();
                } else {
                    new AsyncDataLoader(saveCallback).execute();
                    finish();
                }
                break;
            }
        }
    };

    /** 按下返回键 的 回调方法 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key acts. Key-up and repeat events for back are
        // consumed without effect, and every other key goes to the default dispatch.
        boolean ret = true; // true 说明消费了 此按键值，不会给 系统
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {// 第一次按下 返回键
                if (user.isIsSound() == is_sound_checkbox.isChecked() && user.isIsNewSms() == is_new_msg_checkbox.isChecked()) {
                    finish();
                } else {
                    new AsyncDataLoader(saveCallback).execute();
                    finish();
                }
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback() {
        // Both flags are copied from the checkboxes in onPrepare, and onStart sends them as 1 or
        // 0.
        boolean IsNewSms;
        boolean IsSound;
        String result;

        @Override
        public void onStart() {
            try {
                JSONObject paramObj = new JSONObject();
                if (IsNewSms) {
                    paramObj.put("IsNewSms", 1);
                } else {
                    paramObj.put("IsNewSms", 0);
                }
                if (IsSound) {
                    paramObj.put("IsSound", 1);
                } else {
                    paramObj.put("IsSound", 0);
                }
                result = httpUtil.post("/SetUserConfig", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrepare() {
            IsNewSms = is_new_msg_checkbox.isChecked();
            IsSound = is_sound_checkbox.isChecked();
        }

        @Override
        public void onFinish() {
            // Only a result that passes the check updates the user copy and saves it through
            // Setting.putUser.
            if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
                user.setIsNewSms(IsNewSms);
                user.setIsSound(IsSound);
                Setting.putUser(ctx, user);
            }
        }
    };
}
