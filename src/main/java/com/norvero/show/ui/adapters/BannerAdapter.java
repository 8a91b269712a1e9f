/*
 * Builds a fixed-height banner view, loads the banner list from the server and inserts the banner
 * as a header of the given MyListView once data arrives. A FragmentPagerAdapter fills the pager
 * with one BannerFragment per banner, and the circle indicator follows the pager. Each fragment
 * loads its image and opens its page in WebContentActivity when tapped. refresh can be called
 * again to reload: the callback replaces the list and re-adds the header, or removes the header if
 * loading fails.
 */
package com.norvero.show.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.app.BaseFragment;
import com.norvero.show.ui.entity.Banner;
import com.norvero.show.ui.http.BannerListResponse;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.views.AutoScrollViewPager;
import com.norvero.show.ui.views.MyListView;
import com.norvero.show.ui.views.indicator.CirclePageIndicator;

import java.util.List;

public class BannerAdapter {

    private static final String TAG = "BannerAdapter";

    /**
     * Height in dp, converted to pixels with dip2px before it is set on the header's layout
     * params.
     */
    private static final int BANNER_HEIGHT = 200;

    @Bind(R.id.item_room_ad_pager)
    AutoScrollViewPager mRoomAdPager;

    @Bind(R.id.item_room_ad_pager_indicator)
    CirclePageIndicator mPagerIndicator;

    private LayoutInflater inflater;

    /**
     * Reads pagerAdapter, parent and bannerView, all of which the constructor sets before refresh
     * first sends the request.
     */
    private RequestUtil.ResultCallBack<BannerListResponse> bannerListHandler = new RequestUtil.ResultCallBack<BannerListResponse>() {

        @Override
        public void onSuccess(BannerListResponse result) {
            pagerAdapter.setList(result.getData());
            mRoomAdPager.setAdapter(pagerAdapter);
            // Removing before adding keeps repeated refreshes from stacking several copies of the
            // same header on the list.
            parent.getListView().removeHeaderView(bannerView);
            parent.getListView().addHeaderView(bannerView);
        }

        @Override
        public void onFailure(int code, String message) {
            parent.getListView().removeHeaderView(bannerView);
            MLog.d(this, "banner list load failed");
        }
    };

    private PagerAdapter pagerAdapter;

    MyListView parent;

    View bannerView;

    public BannerAdapter(MyListView parent, FragmentManager fragmentManager) {
        this.parent = parent;
        inflater = LayoutInflater.from(parent.getContext());
        // The view is inflated without a parent, so AbsListView layout params are set by hand to
        // give it full width and the banner height as a list header.
        bannerView = inflater.inflate(R.layout.banner_layout, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(
                parent.getContext(), BANNER_HEIGHT));
        bannerView.setLayoutParams(params);
        // Binding must come first, because the next lines use the pager and indicator fields.
        ButterKnife.bind(this, bannerView);
        pagerAdapter = new PagerAdapter(fragmentManager);
        // The adapter starts empty (getCount is 0 while mList is null), and the banner request
        // fills it later.
        mRoomAdPager.setAdapter(pagerAdapter);
        mPagerIndicator.setViewPager(mRoomAdPager);
        refresh();
    }

    public void refresh() {
        RequestUtil.getBannerList(bannerListHandler);
    }

    class PagerAdapter extends FragmentPagerAdapter {

        private List<Banner> mList;

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        public List<Banner> getList() {
            return mList;
        }

        public void setList(List<Banner> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions with no fragment already
            // attached, wrapping that banner in a new fragment.
            return BannerFragment.getInstance(mList.get(position));
        }
    }

    public static class BannerFragment extends BaseFragment implements
            View.OnClickListener {

        private static final String TAG = "BannerFragment";

        @Bind(R.id.item_room_ad_image)
        ImageView mBannerView;
        private Banner banner;

        public static BannerFragment getInstance(Banner banner) {
            BannerFragment bannerFragment = new BannerFragment();
            Bundle bundle = new Bundle();
            // The banner is carried in the argument Bundle, so afterViewBind reads it back from
            // getArguments, and it is kept when the fragment is recreated.
            bundle.putSerializable("data", banner);
            bannerFragment.setArguments(bundle);
            return bannerFragment;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_hall_banner;
        }

        @Override
        protected void afterViewBind(Bundle savedInstanceState) {
            banner = (Banner) getArguments().getSerializable("data");
            mBannerView.setOnClickListener(this);
            ImageLoader.loadRoomPoster(mBannerView, banner.getPicSrc());
        }

        @Override
        public void onClick(View v) {
            WebContentActivity.start(getContext(), banner.getTitle(),
                    banner.getUrl());
        }
    }

}
