/*
 * A pull-to-refresh layout whose one child FrameLayout holds a ListView and a no-data view, with a
 * load-more footer on the list. Refresh and load-more events go to the caller's OnRefreshListener.
 * Scroll callbacks allow pulling only while the list is at its very top, and reaching the last
 * position when scrolling stops asks for more data.
 */
package com.norvero.show.ui.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvero.show.ui.R;

public class MyListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    private static final String TAG = "MyListView";
    private OnRefreshListener onRefreshListener;
    private ListView mListView;
    private View noDataView;
    private FrameLayout mContent;

    private View mLoadMoreView;
    private Object footerViewLock = new Object();

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onLoadMore();
    }

    /**
     * Hands the listener to the base class for pull refresh and keeps it for onLoadMore calls from
     * onScrollStateChanged.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        super.setOnRefreshListener(onRefreshListener);
        this.onRefreshListener = onRefreshListener;
    }

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // this is only a SwipeRefreshLayout listener, so the base overload runs; a later call with
        // a MyListView.OnRefreshListener replaces it as the swipe listener and also stores it.
        setOnRefreshListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);

        mContent = new FrameLayout(getContext());
        mContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mContent);

        // The list must exist before setLoadMoreView, which adds the footer to mListView.
        setListView((ListView) inflater.inflate(R.layout.my_list_view, null));
        setNoDataView(inflater.inflate(R.layout.no_data_layout, null));
        setLoadMoreView(inflater.inflate(R.layout.load_more_layout, null));
        // showLoadingMore(false) removes the footer just added, so it starts hidden.
        showNoData(false);
        showLoadingMore(false);
    }

    /**
     * A null list is ignored; a replaced list loses this scroll listener and leaves the
     * FrameLayout.
     */
    public void setListView(ListView listView) {
        if (listView != null) {
            if (mListView != null) {
                mListView.setOnScrollListener(null);
                mContent.removeView(mListView);
                mListView = null;
            }
            mListView = listView;
            mListView.setOnScrollListener(this);
            // A list added here is drawn above the no-data view; in the constructor the list goes
            // in first, so the no-data view lies over it.
            mContent.addView(mListView);
        }
    }

    public ListView getListView() {
        return mListView;
    }

    public void setNoDataView(View noDataView) {
        if (this.noDataView != null) {
            mContent.removeView(this.noDataView);
        }
        mContent.addView(this.noDataView = noDataView);
    }

    public void showNoData(boolean show) {
        if (noDataView != null) {
            noDataView.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public void addHeaderView(View headerView) {
        if (mListView != null && headerView != null) {
            // Removing first keeps the same header from being added twice.
            mListView.removeHeaderView(headerView);
            mListView.addHeaderView(headerView);
        }
    }

    public void setLoadMoreView(View loadMoreView) {
        synchronized (footerViewLock) {
            // Passing null removes the current footer but leaves mLoadMoreView pointing at it, so
            // showLoadingMore(true) can add it back.
            if (mLoadMoreView != null) mListView.removeFooterView(mLoadMoreView);
            if (loadMoreView != null) mListView.addFooterView(mLoadMoreView = loadMoreView);
        }
    }

    public View getLoadMoreView() {
        return mLoadMoreView;
    }

    public void showLoadingMore(boolean show) {
        synchronized (footerViewLock) {
            if (mLoadMoreView != null) {
                if (show) {
                    // Goes through setLoadMoreView, which removes any existing copy first, so
                    // repeated calls do not stack footers; footerViewLock is reentrant.
                    setLoadMoreView(mLoadMoreView);
                } else {
                    mListView.removeFooterView(mLoadMoreView);
                }
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    @Override
    public void onRefresh() {
        if (onRefreshListener != null)
            onRefreshListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount includes header and footer rows, so with 20 items and the footer shown,
                // position 20 must be visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (onRefreshListener != null) {
                        onRefreshListener.onLoadMore();
                    }
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt takes an index among visible children, so when firstVisibleItem is 0 it
        // returns the top row; null covers an empty list.
        View firstView = view.getChildAt(firstVisibleItem);
        if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
