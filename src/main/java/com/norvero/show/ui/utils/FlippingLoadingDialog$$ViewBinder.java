/*
 * Fills FlippingLoadingDialog's mIcon and mText from the views with ids loading_dialog_icon and
 * loading_dialog_text. bind fails, naming the field, when either view is absent, and unbind sets
 * both fields back to null.
 */
package com.norvero.show.ui.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.views.FlippingImageView;

public class FlippingLoadingDialog$$ViewBinder<T extends com.norvero.show.ui.utils.FlippingLoadingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_dialog_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.loading_dialog_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.loading_dialog_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.loading_dialog_text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mText = null;
  }
}
