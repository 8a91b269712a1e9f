package com.norvero.show.ui.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.views.FlippingImageView;

public class FlippingLoadingDialog$$ViewBinder<T extends com.norvero.show.ui.utils.FlippingLoadingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_dialog_icon, "field 'mFivIcon'");
    target.mFivIcon = finder.castView(view, R.id.loading_dialog_icon, "field 'mFivIcon'");
    view = finder.findRequiredView(source, R.id.loading_dialog_text, "field 'mHtvText'");
    target.mHtvText = finder.castView(view, R.id.loading_dialog_text, "field 'mHtvText'");
  }

  @Override public void unbind(T target) {
    target.mFivIcon = null;
    target.mHtvText = null;
  }
}
