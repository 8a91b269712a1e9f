/*
 * Shows a splash screen and starts a Umeng update check, then after three seconds opens the main
 * screen for a logged-in user or the login screen otherwise, and closes itself.
 */
package com.norvero.show.ui.activities;

import android.os.Bundle;
import android.os.Handler;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.user.LoginActivity;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.umeng.update.UmengUpdateAgent;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {

    /**
     * Splash delay in milliseconds, passed to postDelayed.
     */
    private static final int START_PAUSE = 3000;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_start;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        UmengUpdateAgent.update(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the splash left the app; nothing opens then.
                if (isFinishing()) {
                    return;
                }
                if (SkyApplication.getInstance().isUserLogin()) {
                    startActivity(MainActivity.class);
                } else { // 用户未登陆跳转至登陆页面
                    startActivity(LoginActivity.class);
                }
                // Finishing the splash means back from the next screen does not return to it.
                finish();
            }
        }, START_PAUSE);

    }
}
