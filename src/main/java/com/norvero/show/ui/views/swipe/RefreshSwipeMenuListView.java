package com.norvero.show.ui.views.swipe;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Holds only the refresh listener type used with SwipeDeleteListView.
 */
public class RefreshSwipeMenuListView {

    /**
     * Extends SwipeRefreshLayout's listener so that SwipeDeleteListView.setOnRefreshListener with
     * this type is the more specific overload, not an ambiguous one.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onLoadMore();
    }
}
