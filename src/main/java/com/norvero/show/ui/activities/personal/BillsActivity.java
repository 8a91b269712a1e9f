/*
 * Bills screen in which a tab indicator is tied to a view pager, and the pager's pages come from
 * BillPagerAdapter, built on the support fragment manager.
 */
package com.norvero.show.ui.activities.personal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.BillPagerAdapter;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.views.indicator.TabPageIndicator;

/**
 * 查看账单页面
 */
public class BillsActivity extends TitleActivity {

    @Bind(R.id.bills_tab_indicator)
    TabPageIndicator mIndicator;
    @Bind(R.id.bills_content_pager)
    ViewPager mPager;

    private BillPagerAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_bills;
    }

    @Override
    public String getTitleText() {
        return "我的账单";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // Both views exist only after ButterKnife binding, which is why the indicator, pager and
        // adapter are wired here in afterViewBind.
        mIndicator.setViewPager(mPager);
        mAdapter = new BillPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }
}
