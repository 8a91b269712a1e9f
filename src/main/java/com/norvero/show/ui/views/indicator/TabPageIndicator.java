/*
 * Builds one TextView tab per page of the bound ViewPager inside a LinearLayout that this scroll
 * view wraps, and marks the tab of the current page. notifyDataSetChanged rebuilds the tabs from
 * the adapter when the pager is bound and again on each adapter change. Swipes, taps and
 * setCurrentItem all reach selectTab; taps only move the pager, and the highlight follows through
 * onPageSelected. Scroll callbacks go on to the optional listener unchanged.
 */
package com.norvero.show.ui.views.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of the bound ViewPager, titled by the adapter's
 * getPageTitle. Tapping a tab shows its page; the current page's tab is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator,
        ViewPager.OnAdapterChangeListener, View.OnClickListener {

    /**
     * This is the only child of the scroll view, and it holds the tabs in page order, so a child's
     * index is its page index.
     */
    private final LinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // The row wraps its content in width so that it can grow wider than the view and scroll.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so the listeners are not registered twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.removeOnAdapterChangeListener(this);
        }
        // view must not be null, because it is used on the next line.
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // BillsActivity binds the pager before giving it an adapter, so the tabs are rebuilt when
        // the adapter arrives.
        mViewPager.addOnAdapterChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops every old tab and builds fresh ones, so stale titles and click tags go with them.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Sets 16 dp of side padding in pixels, e.g. 48 px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(adapter.getPageTitle(i));
            // The tag holds the page index, which onClick reads back as an Integer.
            tab.setTag(i);
            tab.setOnClickListener(this);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The new tabs start unselected, so the current page's tab is marked again.
        selectTab(mViewPager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // Marks the tab directly so that its colour is right even when no page-selected callback
        // comes.
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int index) {
        // The chosen tab gets red text and the selected state, and every other tab turns grey; an
        // index with no tab selects none.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.RED : Color.GRAY);
            if (i == index) {
                // Scrolls so the selected tab is centred when the row is wider than the view.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; the tab colour changes when the pager reports onPageSelected.
        mViewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // Runs on any adapter swap; a null adapter leaves no tabs.
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the listener is told, so it already sees the new selection.
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
