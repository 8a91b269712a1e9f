/*
 * Shows one of three rankings chosen by the index argument, as a pager of tab pages kept in sync
 * with a radio tab group. After the view is bound, the fragment fetches data through RequestUtil
 * and receives it in onSuccess or onFailure. onSuccess builds a RankPagerAdapter and connects the
 * pager and indicator to it. The adapter is kept on the fragment, so a rebuilt view reuses it
 * instead of requesting again.
 */
package com.norvero.show.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.RankPagerAdapter;
import com.norvero.show.ui.app.BaseFragment;
import com.norvero.show.ui.entity.Ranks;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.views.MyToast;
import com.norvero.show.ui.views.indicator.UnderlinePageIndicator;

public class RankFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, RequestUtil.ResultCallBack<Ranks> {


    @Bind(R.id.rank_tab_group)
    RadioGroup mTabGroup;
    @Bind(R.id.rank_tab_indicator)
    UnderlinePageIndicator mIndicator;
    @Bind(R.id.rank_content_pager)
    ViewPager mViewPager;
    private int index;

    /**
     * Stores the index in the arguments, which afterViewBind reads back; use this factory rather
     * than the bare constructor.
     */
    public static RankFragment getInstance(int index) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        index = getArguments().getInt("index");
        mTabGroup.setOnCheckedChangeListener(this);
        // Clicks the tab at the pager's current position so the checked tab matches the page. On a
        // fresh pager that is position 0, the first tab. The listener must already be set, as on
        // the line above, so the click also moves the pager.
        mTabGroup.getChildAt(mViewPager.getCurrentItem()).performClick();

        // If the adapter is still null, no ranks have arrived yet, so data is requested. Otherwise
        // the existing adapter is reattached to the new views, with no request.
        if (mAdapter == null) {
            loadData();
        } else {
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOffscreenPageLimit(3);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setOnPageChangeListener(this);
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Turns the checked button id into its child position. For example, checking the second
        // button selects page 1. An id that matches no child leaves the page as it is.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (checkedId == radioGroup.getChildAt(i).getId()) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) mTabGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void loadData() {
        // Index 0 requests streamer ranks, 1 user ranks and 2 share ranks. Any other value sends
        // no request, so no pages are ever built.
        switch (index) {
            case 0:
                RequestUtil.getShowerRanks(RankFragment.this, this);
                break;
            case 1:
                RequestUtil.getUserRanks(RankFragment.this, this);
                break;
            case 2:
                RequestUtil.getShareRanks(RankFragment.this, this);
                break;
        }
    }

    /**
     * ViewPager的适配器
     */
    private RankPagerAdapter mAdapter;

    @Override
    public void onSuccess(Ranks result) {
        createPages(result);
    }

    @Override
    public void onFailure(int code, String msg) {
        // Shows the failure message as a bottom toast; the pager stays without an adapter.
        MyToast.showBottom(msg);
    }

    private void createPages(Ranks ranks) {
        // Builds the adapter from the index and the parsed ranks, using the child fragment manager
        // because the pages are nested fragments.
        mAdapter = new RankPagerAdapter(getChildFragmentManager(), index, ranks);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current page alive, so moving between tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mIndicator.setViewPager(mViewPager);
        // The listener is registered on the indicator, which is what reports page changes back to
        // onPageSelected.
        mIndicator.setOnPageChangeListener(this);
    }
}
