/*
 * Binds a BannerFragment's inflated page to its single image field, failing with the quoted field
 * name if the layout lacks that id; unbind sets the field back to null.
 */
package com.norvero.show.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BannerAdapter$BannerFragment$$ViewBinder<T extends BannerAdapter.BannerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_room_ad_image, "field 'mBannerView'");
    target.mBannerView = finder.castView(view, R.id.item_room_ad_image, "field 'mBannerView'");
  }

  @Override public void unbind(T target) {
    target.mBannerView = null;
  }
}
