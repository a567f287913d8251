/*
 * A splash screen that shows the welcome layout full-screen with no title bar, then runs an
 * AsyncDataLoader whose callback waits two seconds and picks the next screen. The choice rests on
 * the user stored in Setting and its login flag: the main screen, the login screen with the stored
 * mobile number filled in, or a plain login screen.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.soltavan.home.R;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.UserVO;

public class WelcomeActivity extends Activity
{
    /**
     * Kept so the anonymous callback can pass a Context to Setting and WindowsUtil.
     */
    private Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome);
        ctx = this;
        new AsyncDataLoader(asyncCallback).execute();
    }
    private AsyncDataLoader.Callback asyncCallback = new AsyncDataLoader.Callback()
    {
        @Override
        public void onPrepare()
        {
        }
        @Override
        public void onStart()
        {
            // Holds the splash for 2000 ms; onFinish only runs its routing after this callback
            // step.
            SystemClock.sleep(2000);
        }
        @Override
        public void onFinish()
        {
            UserVO vo = Setting.getUser(ctx);
            if (vo != null)
            {
                if (Setting.getIsZdLogin(ctx))
                {
                    WindowsUtil.getInstance().goMainActivity(ctx);
                }
                else
                {
                    WindowsUtil.getInstance().goLoginActivity(ctx, vo.getMobile(),
                            "");
                }
                // Each branch calls finish(), so the splash screen does not stay behind the next
                // screen.
                finish();
            }
            else
            {
                WindowsUtil.getInstance().goLoginActivity(ctx);
                finish();
            }
        }
    };
}
