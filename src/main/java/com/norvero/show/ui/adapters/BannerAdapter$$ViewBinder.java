/*
 * Binds a BannerAdapter to the banner view passed as source, assigning the auto-scrolling pager
 * and its circle indicator. There is no parent binder to call first, and unbind simply nulls both
 * fields.
 */
package com.norvero.show.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BannerAdapter$$ViewBinder<T extends BannerAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_room_ad_pager, "field 'mRoomAdPager'");
    target.mRoomAdPager = finder.castView(view, R.id.item_room_ad_pager, "field 'mRoomAdPager'");
    view = finder.findRequiredView(source, R.id.item_room_ad_pager_indicator, "field 'mPagerIndicator'");
    target.mPagerIndicator = finder.castView(view, R.id.item_room_ad_pager_indicator, "field 'mPagerIndicator'");
  }

  @Override public void unbind(T target) {
    target.mRoomAdPager = null;
    target.mPagerIndicator = null;
  }
}
