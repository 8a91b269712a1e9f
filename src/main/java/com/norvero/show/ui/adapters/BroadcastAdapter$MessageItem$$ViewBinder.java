/*
 * Connects the title, content and time text views of a broadcast row to a MessageItem holder. bind
 * finds and casts each required id into its field. unbind nulls the same three fields once the row
 * is released.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BroadcastAdapter$MessageItem$$ViewBinder<T extends BroadcastAdapter.MessageItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_broadcast_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.item_broadcast_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.item_broadcast_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.item_broadcast_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.item_broadcast_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_broadcast_time, "field 'mTime'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mContent = null;
    target.mTime = null;
  }
}
