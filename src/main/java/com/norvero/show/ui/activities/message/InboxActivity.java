/*
 * Inbox screen with a swipe-to-delete list, whose adapter is created on the list's inner list view
 * once ButterKnife has bound the views. The activity is registered type-wise as a refresh and
 * delete-click listener.
 */
package com.norvero.show.ui.activities.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.InboxAdapter;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.views.swipe.SwipeDeleteListView;

public class InboxActivity extends TitleActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SwipeDeleteListView.OnDeleteClickListener {

    @Bind(R.id.inbox_list_view)
    SwipeDeleteListView mListView;

    private InboxAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_inbox;
    }

    @Override
    public String getTitleText() {
        return "我的信箱";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // mListView is set only after binding, so the adapter has to be built here rather than
        // when the field is declared.
        mAdapter = new InboxAdapter(mListView.getListView());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDeleteClick(int position) {

    }
}
