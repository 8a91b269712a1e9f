/*
 * Connects a GiftRankItem holder to one gift-log row: the giver's icon, the giver's name, the
 * gift-and-count text and the price. bind fetches each view from source by id, failing with the
 * quoted field name if any is missing, and casts it to the field's type. unbind resets the four
 * fields to null so the holder drops its references to the row.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class RoomGiftLogAdapter$GiftRankItem$$ViewBinder<T extends RoomGiftLogAdapter.GiftRankItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_room_gift_log_user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.item_room_gift_log_user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.item_room_gift_log_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.item_room_gift_log_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.item_room_gift_log_gift_and_count, "field 'mGiftAndCount'");
    target.mGiftAndCount = finder.castView(view, R.id.item_room_gift_log_gift_and_count, "field 'mGiftAndCount'");
    view = finder.findRequiredView(source, R.id.item_room_gift_log_price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.item_room_gift_log_price, "field 'mPrice'");
  }

  @Override public void unbind(T target) {
    target.mUserIcon = null;
    target.mUserName = null;
    target.mGiftAndCount = null;
    target.mPrice = null;
  }
}
