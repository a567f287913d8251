/*
 * A form for writing a diary entry with a title, content and a visibility checkbox. The right
 * title button hides the keyboard and validates. Only when both fields are non-empty does it start
 * an AsyncDataLoader that posts the entry to "/WriteBlog". On a result that ResultUtil accepts, it
 * marks TimeAxisActivity for refresh, closes, and opens the time axis of the stored user.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;

import org.json.JSONObject;

public class WriteDiaryActivity extends BaseActivity
{
    private EditText title_edit;
    private EditText content_edit;
    private CheckBox visible_range_check;
    private ImageButton title_left;
    private TextView title_right;
    private Context ctx;
    /**
     * Built with this activity's Context in onCreate; it is used by pubcallback for the post.
     */
    private HttpUtil httpUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_pub_view);
        ctx = this;
        httpUtil = new HttpUtil(ctx);
        // initView must run before setListener, since setListener uses the views it looks up.
        initView();
        setListener();
    }
    @Override
    public void initView()
    {
        title_left = (ImageButton) findViewById(R.id.title_left);
        title_right = (TextView) findViewById(R.id.title_right);
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edit = (EditText) findViewById(R.id.content_edit);
        visible_range_check = (CheckBox) findViewById(R.id.visible_range_check);
    }
    @Override
    public void setListener()
    {
        title_left.setOnClickListener(clickListener);
        title_right.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.title_right:
                    // Both edit fields are passed, so the keyboard is hidden whichever one has
                    // focus.
                    UIHeperUtil.getInstance().HideKeyboard(content_edit);
                    UIHeperUtil.getInstance().HideKeyboard(title_edit);
                    save();
                    break;
            }
        }
    };
    
    private void save()
    {
        // The title is checked first, so when both fields are empty only the title message shows;
        // nothing is sent until both checks pass.
        if (TextUtils.isEmpty(title_edit.getText().toString()))
        {
            UIHeperUtil.show(ctx, "标题不能为空");
        }
        else if (TextUtils.isEmpty(content_edit.getText().toString()))
        {
            UIHeperUtil.show(ctx, "内容不能为空");
        }
        else
        {
            new AsyncDataLoader(pubcallback).execute();
        }
    }
    
    private AsyncDataLoader.Callback pubcallback = new AsyncDataLoader.Callback()
    {
        // Set by onStart and read by onFinish; it stays null if building or sending the request
        // throws, and that null is what checkResult then gets.
        String result;
        @Override
        public void onPrepare()
        {
            
        }
        
        @Override
        public void onStart()
        {
            try
            {
                JSONObject paramObj = new JSONObject();
                paramObj.put("title", title_edit.getText().toString());
                paramObj.put("content", content_edit.getText().toString());
                // A checked box sends ispublic 1 and an unchecked one sends 0.
                if (visible_range_check.isChecked())
                {
                    paramObj.put("ispublic", 1);
                }
                else
                {
                    paramObj.put("ispublic", 0);
                }
                result = httpUtil.post("/WriteBlog", paramObj);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onFinish()
        {
            if (ResultUtil.getInstance().checkResult(result, ctx))
            {
                // Waits one second before the flag is set and the screen closes.
                SystemClock.sleep(1000);
                // Static flag set before finish() so the time axis screen can reload when it is
                // next shown.
                TimeAxisActivity.needRefresh = true;
                finish();
                // The stored user's pk_User is turned into a string and parsed back as an Integer
                // to get the ID argument for the time axis screen.
                WindowsUtil.getInstance().goTimeAxisActivity(
                        ctx,Integer.valueOf(Setting.getUser(ctx).getPk_User().toString()));
            }
        }
    };
}
