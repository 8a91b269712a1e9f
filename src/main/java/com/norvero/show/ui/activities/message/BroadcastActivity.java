/*
 * Shows a paged list of system messages that can be pulled to refresh, scrolled to load more, and
 * swiped to delete. onRefresh resets the list, the page counter and the more-pages flag, then
 * calls onLoadMore, which asks RequestUtil for the next page with this activity as the callback.
 * onSuccess appends the page to mData and hands the list to the adapter, while onFailure rolls the
 * page number back. Deleting asks the server first and removes the message locally only after the
 * request succeeds.
 */
package com.norvero.show.ui.activities.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.BroadcastAdapter;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.entity.SysMsg;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.http.SysMsgResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.views.swipe.RefreshSwipeMenuListView;
import com.norvero.show.ui.views.swipe.SwipeDeleteListView;

import java.util.ArrayList;
import java.util.List;

public class BroadcastActivity extends TitleActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SwipeDeleteListView.OnDeleteClickListener,
        RefreshSwipeMenuListView.OnRefreshListener,
        RequestUtil.ResultCallBack<SysMsgResponse> {

    @Bind(R.id.broadcast_list_view)
    SwipeDeleteListView mListView;

    private List<SysMsg> mData;

    private BroadcastAdapter mAdapter;

    /**
     * True while the server reports more pages; onLoadMore reads it to decide whether to request
     * another page.
     */
    private boolean haveMore = true;

    /**
     * Last page number requested. It is 0 before any request, so the first pre-increment in
     * onLoadMore asks for page 1.
     */
    private int mPage;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_broadcast;
    }

    @Override
    public String getTitleText() {
        return "系统消息";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        mAdapter = new BroadcastAdapter(mListView.getListView());
        mListView.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    public void showLoadingView() {
        mListView.setRefreshing(true);
    }

    @Override
    public void hideLoadingView() {
        mListView.setRefreshing(false);
    }

    @Override
    public void onSuccess(SysMsgResponse result) {
        // This one assignment both stores the server's more-pages flag for the next onLoadMore and
        // switches the list's load-more display on or off.
        mListView.showLoadingMore(haveMore = result.isHaveMore());
        if (result.getData() != null && !result.getData().isEmpty()) {
            mData.addAll(result.getData());
        }
        mAdapter.setList(mData);
        mListView.showNoData(mData.isEmpty());
    }

    @Override
    public void onFailure(int code, String message) {
        // The messages already listed stay; the empty state shows only when there are none.
        mListView.showNoData(mData.isEmpty());
        toast("数据加载失败");
        // Undoes the pre-increment in onLoadMore so the next load asks for the same page again.
        // For example, a failed page 3 leaves mPage at 2.
        mPage--;
    }

    @Override
    public void onLoadMore() {
        if (haveMore) {
            RequestUtil.getSystemMessages(++mPage, this, this);
        } else {
            hideLoadingView();
        }
    }

    @Override
    public void onRefresh() {
        // A fresh empty list and page 0 mean the onLoadMore call below requests page 1 and nothing
        // from before the refresh is kept.
        mData = new ArrayList<>();
        mPage = 0;
        haveMore = true;
        onLoadMore();
    }

    @Override
    public void onDeleteClick(int position) {
        // Captures the message object before the request, so the success callback removes it by
        // object rather than by a position that may have changed meanwhile.
        final SysMsg msg = mData.get(position);
        RequestUtil.deleteSysMsg(msg.getId(), new RequestUtil.ResultCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                mData.remove(msg);
                mAdapter.notifyDataSetChanged();
                mListView.showNoData(mData.isEmpty());
                toast("删除成功");
            }

            @Override
            public void onFailure(int code, String message) {
                toast("删除失败");
            }
        }, this);
    }
}
