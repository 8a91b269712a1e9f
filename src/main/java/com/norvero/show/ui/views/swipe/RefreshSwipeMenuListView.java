package com.norvero.show.ui.views.swipe;

import com.norvero.show.ui.views.MyListView;

/**
 * Holds only the refresh listener type used with SwipeDeleteListView.
 */
public class RefreshSwipeMenuListView {

    /**
     * MyListView's listener, which SwipeDeleteListView takes as a MyListView.
     */
    public interface OnRefreshListener extends MyListView.OnRefreshListener {
    }
}
