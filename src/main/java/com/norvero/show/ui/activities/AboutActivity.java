/*
 * Shows an about screen inside the shared title-bar layout and fills its version label with the
 * installed app's version name.
 */
package com.norvero.show.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity;
import com.tencent.open.utils.SystemUtils;

/**
 * 关于我们
 */
public class AboutActivity extends TitleActivity {
    @Bind(R.id.about_version)
    TextView mVersion;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    public String getTitleText() {
        return "关于";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // The name is looked up for this app's own package, so the label follows the installed
        // build.
        mVersion.setText("版本:" + SystemUtils.getAppVersionName(this,getPackageName()));
    }
}
