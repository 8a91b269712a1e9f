/*
 * Shows the rooms the user follows in a pull-to-refresh list and opens a live room when one is
 * tapped. afterViewBind calls onRefresh to load the list, and each pull repeats that call. The
 * response replaces the adapter's list and switches the no-data view on or off. The activity acts
 * as the LoadingView by driving the refresh indicator. When the user returns from a room they
 * unfollowed, that room is removed without a reload.
 */
package com.norvero.show.ui.activities.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.live.LiveRoomActivity;
import com.norvero.show.ui.adapters.FollowListAdapter;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.entity.Room;
import com.norvero.show.ui.http.FollowListResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.views.LoadingView;
import com.norvero.show.ui.views.MyListView;

public class FollowsActivity extends TitleActivity implements LoadingView, SwipeRefreshLayout.OnRefreshListener, FollowListAdapter.OnRoomClickListener, RequestUtil.ResultCallBack<FollowListResponse> {

    @Bind(R.id.follow_list)
    MyListView mListView;

    private FollowListAdapter mAdapter;

    private static final int FOLLOW_LIST = 0x101;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_follows;
    }

    @Override
    public String getTitleText() {
        return "我的关注";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // The adapter is built on the inner ListView returned by getListView, so setListView must
        // run before the adapter is created.
        mListView.setListView((ListView) View.inflate(this, R.layout.live_list_view, null));
        mListView.setLoadMoreView(null);
        mListView.setOnRefreshListener(this);
        mAdapter = new FollowListAdapter(mListView.getListView(), this);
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
    public void onRefresh() {
        RequestUtil.getFollowList(this, this);
    }

    @Override
    public void onSuccess(FollowListResponse result) {
        mAdapter.setList(result.getData());
        mListView.showNoData(result.getData().isEmpty());
    }

    @Override
    public void onFailure(int code, String message) {
        toast("关注列表加载失败");
    }

    @Override
    public void onRoomClick(Room room) {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        intent.putExtra("roomId", room.getRoomId());
        startActivityForResult(intent, FOLLOW_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a room opened by onRoomClick and closed with RESULT_OK is handled. The room sends
        // itself back under the data extra.
        if (RESULT_OK == resultCode && FOLLOW_LIST == requestCode) {
            Room room = (Room) data.getSerializableExtra("data");
            // A room no longer marked as a collection was unfollowed. Removal matches by
            // Room.equals, because the Room read from the intent is a deserialized copy, not the
            // instance held in the list.
            if (!room.isCollection()) {
                mAdapter.getList().remove(room);
                mAdapter.notifyDataSetChanged();
            }
            mListView.showNoData(mAdapter.getList().isEmpty());
        }
    }

}
