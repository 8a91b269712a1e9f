/*
 * Shows a paged list of live rooms for one category, with pull-to-refresh, load-more and search.
 * onRefresh resets the accumulated list and page counter and hands off to onLoadMore, which asks
 * for the next page with the current type and search text. onSuccess appends each page to mData
 * and pushes it to the adapter. A search only stores the new text and refreshes, so later pages
 * keep that filter.
 */
package com.norvero.show.ui.activities.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.RoomListAdapter;
import com.norvero.show.ui.adapters.SearchBarAdapter;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.http.RoomListResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.UIUtil;
import com.norvero.show.ui.views.MyListView;

import java.util.ArrayList;
import java.util.List;

public class RoomListActivity extends BaseActivity implements SearchBarAdapter.OnSearchListener,
        MyListView.OnRefreshListener, RequestUtil.ResultCallBack<RoomListResponse>{
    public static final int TYPE_BOYS = 1;

    public static final int TYPE_GIRLS = 2;

    @Bind(R.id.room_list_view)
    MyListView mLiveList;

    @Bind(R.id.room_list_search_bar)
    View mSearchBar;

    @Bind(R.id.room_list_title)
    TextView mTitle;

    private RoomListAdapter mRoomListAdapter;

    private SearchBarAdapter mSearchBarAdapter;

    /**
     * Category from the launching intent, sent with every page request.
     */
    private int type;

    /**
     * Number of the last page requested; onFailure rolls it back.
     */
    private int mPage;

    /**
     * Updated from each response; once false, onLoadMore sends no more requests.
     */
    private boolean haveMore = true;

    /**
     * Search text applied to refreshes and all later pages until the next search replaces it.
     */
    private String content;

    private List<RoomListResponse.TypedData> mData;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_room_list;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", TYPE_BOYS);
        // Any type other than TYPE_BOYS, for example 5, gets the girls' title.
        mTitle.setText((type == TYPE_BOYS ? "男生" : "女生") + "直播区");

        mLiveList.setListView((ListView) View.inflate(this, R.layout.live_list_view, null));
        mLiveList.setOnRefreshListener(this);

        mRoomListAdapter = new RoomListAdapter(mLiveList.getListView());
        mSearchBarAdapter = new SearchBarAdapter(mSearchBar);
        mSearchBarAdapter.setOnSearchListener(this);

        // Loads the first page as soon as the views exist.
        onRefresh();
    }

    @OnClick(R.id.room_list_btn_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.room_list_btn_search)
    public void search() {
        mSearchBarAdapter.show();
    }

    @Override
    public void onSearch(String content) {
        this.content = content;
        onRefresh();
    }

    @Override
    public void onDismiss() {
        UIUtil.hideSoftKeyboard(this);
    }

    @Override
    public void showLoadingView() {
        mLiveList.setRefreshing(true);
    }

    @Override
    public void hideLoadingView() {
        mLiveList.setRefreshing(false);
    }

    @Override
    public void onSuccess(RoomListResponse result) {
        // The assignment stores the server's flag and also decides whether the load-more footer is
        // shown.
        mLiveList.showLoadingMore(haveMore = result.isHaveMore());
        if (result.getData() != null && !result.getData().isEmpty()) {
            mData.addAll(result.getData());
        }
        mRoomListAdapter.setList(mData);
        mLiveList.showNoData(mData.isEmpty());
    }

    @Override
    public void onFailure(int code, String message) {
        // The rooms already listed stay; the empty state shows only when there are none.
        mLiveList.showNoData(mData.isEmpty());
        toast("数据加载失败");
        // Undoes the increment in onLoadMore so the next attempt asks for the same page again, for
        // example page 1 after a refresh returns to 0.
        mPage--;
    }

    @Override
    public void onLoadMore() {
        if (haveMore) {
            // Pre-increment means a refresh, which resets mPage to 0, requests page 1.
            RequestUtil.getRoomList(++mPage, type, content, this, this);
        } else {
            // Nothing is requested, so the refresh indicator has to be stopped here.
            hideLoadingView();
        }
    }

    @Override
    public void onRefresh() {
        // A new list rather than clearing the old one, so rooms from earlier results are dropped
        // before the first page arrives.
        mData = new ArrayList<>();
        mPage = 0;
        haveMore = true;
        onLoadMore();
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

}
