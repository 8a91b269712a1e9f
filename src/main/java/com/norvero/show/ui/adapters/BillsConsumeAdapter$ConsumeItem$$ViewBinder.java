/*
 * Connects the three views of a consume row to the fields of a ConsumeItem holder. bind looks up
 * each required id in the source view and casts it into the matching field. unbind sets the same
 * fields back to null, so the holder no longer refers to the row's views.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BillsConsumeAdapter$ConsumeItem$$ViewBinder<T extends BillsConsumeAdapter.ConsumeItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the label Butter Knife reports when the id is absent or has the
    // wrong view type.
    view = finder.findRequiredView(source, R.id.item_bills_consume_image, "field 'mGiftImage'");
    target.mGiftImage = finder.castView(view, R.id.item_bills_consume_image, "field 'mGiftImage'");
    view = finder.findRequiredView(source, R.id.item_bills_consume_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.item_bills_consume_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.item_bills_consume_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_bills_consume_time, "field 'mTime'");
  }

  @Override public void unbind(T target) {
    target.mGiftImage = null;
    target.mText = null;
    target.mTime = null;
  }
}
