/*
 * Handles sign-in: it checks that the account and password fields are filled, posts them to
 * /Login, and routes the user by the response's isBinding value. An intent bundle can prefill both
 * fields. The auto-login toggle is kept in is_auto_login and passed, together with the password,
 * to the parser that builds the user list. The progress dialog is shown in onPrepare and dismissed
 * in onFinish around the request. Every successful route closes this screen.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private Context ctx;
    private GeneralButton login_btn;
    private EditText account_edit, pwd_edit;
    private TextView login_checkbox;
    private TextView forget_pwd_text;//忘记密码
    private TextView custome_tel_text;
    private HttpUtil http;//http请求
    /**
     * Starts true and is flipped by login_checkbox; the parser receives it when the user list is
     * built.
     */
    private boolean is_auto_login = true;
    private LinearLayout account_layout,pwd_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        ctx = this;
        http = new HttpUtil(ctx);
        initView();
        setListener();
    }

    @Override
    public void initView() {
        login_btn = (GeneralButton) findViewById(R.id.login_btn);
        account_edit = (EditText) findViewById(R.id.account_edit);
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);
        login_checkbox = (TextView) findViewById(R.id.login_checkbox);
        forget_pwd_text = (TextView) findViewById(R.id.forget_pwd_text);
        custome_tel_text = (TextView) findViewById(R.id.custome_tel_text);
        account_layout = (LinearLayout) findViewById(R.id.account_layout);
        pwd_layout = (LinearLayout) findViewById(R.id.pwd_layout);
        //有传入账号和密码时自动填充
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account_edit.setText(bundle.getString("mobile"));
            pwd_edit.setText(bundle.getString("pwd"));
        }
    }

    @Override
    public void setListener() {
        login_btn.setOnClickListener(clickListener);
        forget_pwd_text.setOnClickListener(clickListener);
        login_checkbox.setOnClickListener(clickListener);
        custome_tel_text.setOnClickListener(clickListener);
    }

    /**
     * 监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    UIHeperUtil.getInstance().HideKeyboard(account_edit);
                    UIHeperUtil.getInstance().HideKeyboard(pwd_edit);
                    login();
                    break;
                case R.id.login_checkbox:

                    // Each tap flips the flag and swaps the left drawable to match:
                    // login_check_btn_s when on, login_check_btn_n when off.
                    if (is_auto_login) {
                        is_auto_login = false;
                        login_checkbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_check_btn_n, 0, 0, 0);
                    } else {
                        is_auto_login = true;
                        login_checkbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_check_btn_s, 0, 0, 0);
                    }
                    break;
                case R.id.forget_pwd_text:
                    WindowsUtil.getInstance().goForgetPwdActivity(ctx);
                    break;
            }
        }
    };

    /**
     * 登录
     */
    private AsyncDataLoader.Callback loginLoader = new AsyncDataLoader.Callback() {
        String result;
        @Override
        public void onPrepare() {
            // progressDialog comes from BaseActivity and is shown before the request starts.
            progressDialog.setMessage("登录中,请稍后...");
            progressDialog.show();
        }

        @Override
        public void onStart() {
            JSONObject paramObj = new JSONObject();
            try {
                // The credentials are read from the fields when the request is built, not when the
                // button was tapped.
                paramObj.put("LoginID", account_edit.getText().toString());
                paramObj.put("LoginPwd", pwd_edit.getText().toString());
                result = http.post("/Login", paramObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                // Dismissed before the result check, so the dialog also closes when the login
                // fails.
                progressDialog.dismiss();
                if(ResultUtil.getInstance().checkResult(result,ctx)){
                    ArrayList<UserVO> data = JsonResultUtil.getInstance().getLoginUsers(result,is_auto_login,pwd_edit.getText().toString());
                    String isBinding = JsonUtils.getString("isBinding",result);
                    // "0" opens account binding with the parsed users, "1" saves the first user
                    // and opens the home screen, and any other value opens account switching with
                    // the typed credentials.
                    if (isBinding.equals("0")) {//去绑定
                        WindowsUtil.getInstance().goBindingAccountActivity(ctx,account_edit.getText().toString(),data);
                    }else if (isBinding.equals("1")) {//直接进入首页
                        UserVO user = data.get(0);
                        Setting.putUser(ctx,user);
                        WindowsUtil.getInstance().goMainActivity(ctx);
                    }else {//去切换账号
                        WindowsUtil.getInstance().goChangeAccountActivity(ctx,account_edit.getText().toString(),pwd_edit.getText().toString(),data);
                    }
                   // Runs after whichever route was taken, so only a failed result keeps the login
                   // screen open.
                   finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 验证登录信息
     */
    private void login() {
        // The first empty field shakes its own layout with a message and the request is not sent.
        if(TextUtils.isEmpty(account_edit.getText().toString())) {
            UIHeperUtil.shakeTip(ctx,"账号不能为空",account_layout);
        }else if (TextUtils.isEmpty(pwd_edit.getText().toString())) {
            UIHeperUtil.shakeTip(ctx,"密码不能为空",pwd_layout);
            account_layout.setFocusable(true);
        }else {
            new AsyncDataLoader(loginLoader).execute();
        }
    }
}
