/*
 * Wires the five views of one inbox row into a MessageItem holder and releases them again. bind
 * looks up each id under source through the ButterKnife finder, which raises an error naming the
 * quoted field when the view is absent. It then casts the view to the field's declared type.
 * unbind sets the same five fields back to null so the holder stops referencing the row's views.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class InboxAdapter$MessageItem$$ViewBinder<T extends InboxAdapter.MessageItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_inbox_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.item_inbox_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.item_inbox_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.item_inbox_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.item_inbox_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.item_inbox_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.item_inbox_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_inbox_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.item_inbox_unread, "field 'mUnread'");
    target.mUnread = finder.castView(view, R.id.item_inbox_unread, "field 'mUnread'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mUserName = null;
    target.mContent = null;
    target.mTime = null;
    target.mUnread = null;
  }
}
