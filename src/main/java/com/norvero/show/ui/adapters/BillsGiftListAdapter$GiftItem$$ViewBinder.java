/*
 * Connects the icon, content and time views of a gift bill row to a GiftItem holder. bind finds
 * each required id in the source view and casts it into its field. unbind clears all three fields
 * to null so the holder lets go of the row's views.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BillsGiftListAdapter$GiftItem$$ViewBinder<T extends BillsGiftListAdapter.GiftItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type fails here, labelled with the quoted field name.
    view = finder.findRequiredView(source, R.id.item_bills_gift_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.item_bills_gift_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.item_bills_gift_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.item_bills_gift_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.item_bills_gift_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_bills_gift_time, "field 'mTime'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mContent = null;
    target.mTime = null;
  }
}
