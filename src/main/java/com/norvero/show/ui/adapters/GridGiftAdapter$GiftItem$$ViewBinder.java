/*
 * Connects the five views of a gift grid cell to a GiftItem holder. bind finds each required id in
 * the source view and casts it into its field. unbind sets all five fields back to null.
 * GridGiftAdapter then fills these fields with gift data and the selection background.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class GridGiftAdapter$GiftItem$$ViewBinder<T extends GridGiftAdapter.GiftItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // background is declared as a plain View, so it needs no cast; it only receives a background
    // resource.
    view = finder.findRequiredView(source, R.id.item_gift_background, "field 'background'");
    target.background = view;
    view = finder.findRequiredView(source, R.id.item_gift_thumb, "field 'giftThumb'");
    target.giftThumb = finder.castView(view, R.id.item_gift_thumb, "field 'giftThumb'");
    view = finder.findRequiredView(source, R.id.item_gift_name, "field 'tvGiftName'");
    target.tvGiftName = finder.castView(view, R.id.item_gift_name, "field 'tvGiftName'");
    view = finder.findRequiredView(source, R.id.item_gift_price, "field 'tvGiftPrice'");
    target.tvGiftPrice = finder.castView(view, R.id.item_gift_price, "field 'tvGiftPrice'");
    // tvMaxPrize is bound to the item_gift_price_times id, which is the multiple label, not the
    // price.
    view = finder.findRequiredView(source, R.id.item_gift_price_times, "field 'tvMaxPrize'");
    target.tvMaxPrize = finder.castView(view, R.id.item_gift_price_times, "field 'tvMaxPrize'");
  }

  /**
   * Fields are cleared in the same order bind sets them.
   */
  @Override public void unbind(T target) {
    target.background = null;
    target.giftThumb = null;
    target.tvGiftName = null;
    target.tvGiftPrice = null;
    target.tvMaxPrize = null;
  }
}
