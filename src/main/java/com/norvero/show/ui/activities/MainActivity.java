/*
 * Runs the home screen: a pull-to-refresh list of live rooms under a banner, plus a side drawer
 * showing the current user and navigation buttons. Rooms load page by page through RequestUtil
 * with this activity as callback; onRefresh resets mData, mPage and haveMore before asking for the
 * first page. Each success appends to mData and hands the whole list to the room adapter.
 * Navigation buttons go through start, which also closes the drawer.
 */
package com.norvero.show.ui.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.live.CreateRoomActivity;
import com.norvero.show.ui.activities.menu.FeedbackActivity;
import com.norvero.show.ui.activities.menu.FollowsActivity;
import com.norvero.show.ui.activities.menu.RankActivity;
import com.norvero.show.ui.activities.menu.ServiceActivity;
import com.norvero.show.ui.activities.message.BroadcastActivity;
import com.norvero.show.ui.activities.personal.PersonalCenterActivity;
import com.norvero.show.ui.activities.personal.RechargeActivity;
import com.norvero.show.ui.adapters.BannerAdapter;
import com.norvero.show.ui.adapters.RoomListAdapter;
import com.norvero.show.ui.app.ActivityManager;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.RoomListResponse;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.views.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements MyListView.OnRefreshListener, RequestUtil.ResultCallBack<RoomListResponse> {

    @Bind(R.id.main_drawer_layout)
    DrawerLayout drawer;

    @Bind(R.id.main_live_list)
    MyListView mLiveList;
    @Bind(R.id.menu_user_icon)
    ImageView mUserIcon;
    @Bind(R.id.menu_user_name)
    TextView mUserName;
    @Bind(R.id.menu_user_level)
    ImageView mUserLevel;

    /**
     * Set to 0 on refresh and incremented before each request, so the first request asks for page
     * 1; onFailure steps it back so the next load retries the same page.
     */
    private int mPage; // 最近请求的页码
    /**
     * Copied from the last response; while false, onLoadMore sends no request and only stops the
     * indicator.
     */
    private boolean haveMore = true;
    private User user;
    /**
     * Replaced with a new list on every refresh rather than cleared, then passed whole to the
     * adapter after each page.
     */
    private List<RoomListResponse.TypedData> mData;

    private BannerAdapter mBannerAdapter; // 列表的banner adapter
    private RoomListAdapter mRoomListAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // The inner list view has to be set before the adapters are built, since RoomListAdapter
        // takes it from getListView.
        mLiveList.setListView((ListView) View.inflate(this, R.layout.live_list_view, null));
        mLiveList.setOnRefreshListener(this);
        mBannerAdapter = new BannerAdapter(mLiveList, getSupportFragmentManager());
        mRoomListAdapter = new RoomListAdapter(mLiveList.getListView());
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the drawer shows the current user's data whenever the screen
        // returns to the front.
        user = SkyApplication.getInstance().getCurrentUser();
        ImageLoader.loadIcon(mUserIcon, user.getUserIcon());
        mUserName.setText(user.getNickName());
        Utils.setUserLevel(user.getUserLevel(), mUserLevel);
    }

    @OnClick(R.id.main_title_btn_menu)
    public void menu() {
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @OnClick(R.id.main_title_btn_message)
    public void message() {
        start(BroadcastActivity.class);
    }

    @OnClick(R.id.main_btn_start_live)
    public void startLive() {
        start(CreateRoomActivity.class);
    }

    @OnClick(R.id.menu_header)
    public void userCenter() {
        start(PersonalCenterActivity.class);
    }

    @OnClick(R.id.menu_btn_main)
    public void main() {
        // 已经在主页面
        drawer.closeDrawer(GravityCompat.START);
    }

    @OnClick(R.id.menu_btn_rank)
    public void rank() {
        // 排行榜
        start(RankActivity.class);
    }

    @OnClick(R.id.menu_btn_follow)
    public void follow() {
        // 我的关注
        start(FollowsActivity.class);
    }

    @OnClick(R.id.menu_btn_feedback)
    public void feedback() {
        // 意见反馈
        start(FeedbackActivity.class);
    }

    @OnClick(R.id.menu_btn_service)
    public void service() {
        // 客服
        start(ServiceActivity.class);
    }

    @OnClick(R.id.menu_btn_charge)
    public void charge() {
        // 充值
        start(RechargeActivity.class);
    }

    /**
     * Closing the drawer after starting the screen leaves it shut when the user comes back.
     */
    private void start(Class clazz) {
        startActivity(clazz);
        main();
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
        // The assignment inside the call both stores the flag and shows or hides the load-more
        // indicator with it.
        mLiveList.showLoadingMore(haveMore = result.isHaveMore());
        if (result.getData() != null && !result.getData().isEmpty()) {
            mData.addAll(result.getData());
        }
        // Null or empty pages add nothing, but the adapter still gets the whole accumulated list,
        // e.g. 20 rooms from page 1 plus 10 from page 2 gives 30 rows.
        mRoomListAdapter.setList(mData);
        mLiveList.showNoData(mData.isEmpty());
    }

    @Override
    public void onFailure(int code, String message) {
        // The rooms already listed stay; the empty state shows only when there are none.
        mLiveList.showNoData(mData.isEmpty());
        toast("数据加载失败");
        // Example: a failed request for page 2 leaves mPage at 1, so the next onLoadMore asks for
        // page 2 again.
        mPage--;
    }
    @Override
    public void onLoadMore() {
        if (haveMore) {
            // This activity is passed twice; as the ResultCallBack it receives the response in
            // onSuccess or onFailure.
            RequestUtil.getRoomList(++mPage, 0, null, this, this);
        } else {
            hideLoadingView();
        }
    }

    @Override
    public void onRefresh() {
        mData = new ArrayList<>();
        mPage = 0;
        haveMore = true;
        mBannerAdapter.refresh();
        onLoadMore();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer shut does it go to the
        // double-press exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            ActivityManager.doubleClickExit();
        }
    }
}
