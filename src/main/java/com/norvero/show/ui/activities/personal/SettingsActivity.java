/*
 * Settings screen with a live-notification switch and three action buttons. The switch starts from
 * the shared preference "live_notify", which defaults to on, and each change is passed to UMPush.
 * The buttons open password-reset verification or the about page, or log out. Logout clears the
 * saved user and the stored password, and disables the push agent if it is on. It then finishes
 * the activities tracked by ActivityManager and opens the login screen.
 */
package com.norvero.show.ui.activities.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.AboutActivity;
import com.norvero.show.ui.activities.user.LoginActivity;
import com.norvero.show.ui.activities.user.VerifyCellphoneActivity;
import com.norvero.show.ui.app.ActivityManager;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.utils.UMPush;
import com.umeng.message.PushAgent;

public class SettingsActivity extends TitleActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.settings_toggle_broadcast)
    CheckBox mToggleBroadcast;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_settings;
    }

    @Override
    public String getTitleText() {
        return "系统设置";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not call enableNotify.
        mToggleBroadcast.setChecked(SkyApplication.preferences.getBoolean("live_notify", true));
        mToggleBroadcast.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs only for changes made after afterViewBind attaches the listener, and forwards the
        // new checked state unchanged.
        UMPush.getInstance().enableNotify(isChecked);
    }

    @OnClick(R.id.settings_btn_reset_password)
    public void resetPassword() {
        VerifyCellphoneActivity.start(this, VerifyCellphoneActivity.TYPE_PASSWORD);
    }

    @OnClick(R.id.settings_btn_about)
    public void about() {
        startActivity(AboutActivity.class);
    }

    @OnClick(R.id.settings_btn_logout)
    public void logout() {
        SkyApplication.getInstance().saveUser(null);
        SharedPreferences.Editor editor = SkyApplication.preferences.edit();
        // Writing null removes the key from SharedPreferences, so the phone login form no longer
        // prefills a password. "user_name" is kept, so the account field is still filled. commit
        // writes synchronously before the screens are torn down.
        editor.putString("user_pwd", null);
        editor.commit();
        if (PushAgent.getInstance(this).isEnabled()) {
            PushAgent.getInstance(this).disable();
        }
        // Tracked activities are finished before the login screen is started, so the new login
        // screen is not finished along with them.
        ActivityManager.finishAll();
        startActivity(LoginActivity.class);
    }
}
