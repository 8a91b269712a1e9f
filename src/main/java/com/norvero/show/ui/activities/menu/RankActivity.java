/*
 * Hosts the ranking screen, where three title buttons pick one of three RankFragment pages shown
 * in one container. switchContent builds a tag from the index and reuses a fragment already
 * registered under that tag, otherwise it creates a new one. startFragment then swaps the fragment
 * in. The star page, index 0, is shown on start.
 */
package com.norvero.show.ui.activities.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.fragments.RankFragment;

public class RankActivity extends BaseActivity {


    private FragmentManager manager;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_rank;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        manager = getSupportFragmentManager();
        switchContent(0);
    }

    @OnClick(R.id.rank_title_btn_back)
    public void back() {
        finish();
    }

    @OnClick({R.id.rank_title_btn_star, R.id.rank_title_btn_rich, R.id.rank_title_btn_share})
    public void onTitleClick(View v) {
        switch (v.getId()) {
            case R.id.rank_title_btn_rich:
                switchContent(1);
                break;
            case R.id.rank_title_btn_share:
                switchContent(2);
                break;
            case R.id.rank_title_btn_star:
            default:
                switchContent(0);
                break;
        }
    }

    public void switchContent(int index) {
        // Index 2 gives the tag index@2, which is used both to find an existing fragment and to
        // name a new one.
        String tag = "index@" + index;
        RankFragment fragment = (RankFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = RankFragment.getInstance(index);
        }
        startFragment(fragment, tag);
    }

    private void startFragment(Fragment fragment, String flag) {
        FragmentTransaction transact = manager.beginTransaction();
        transact.replace(R.id.rank_content_dummy, fragment, flag);
        // This lookup runs before the commit, so a tag goes on the back stack only the first time
        // its page is shown.
        if (manager.findFragmentByTag(flag) == null) {
            transact.addToBackStack(flag);
        }
        transact.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of popping the fragment back stack.
        finish();
    }
}
