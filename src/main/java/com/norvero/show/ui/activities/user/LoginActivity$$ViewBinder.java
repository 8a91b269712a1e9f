/*
 * ButterKnife binder for LoginActivity, with no parent binder. It stores the two button panels as
 * plain View fields. It attaches debounced click listeners for the other, cancel, phone, sina,
 * wechat and qq buttons, each calling the method of the same name. unbind nulls only the two panel
 * fields.
 */
package com.norvero.show.ui.activities.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.login_buttons_layout_1, "field 'buttonsLayout1'");
    // No castView is needed because the field's type is View itself.
    target.buttonsLayout1 = view;
    view = finder.findRequiredView(source, R.id.login_buttons_layout_2, "field 'buttonsLayout2'");
    target.buttonsLayout2 = view;
    view = finder.findRequiredView(source, R.id.login_btn_other, "method 'other'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.other();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_phone, "method 'phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.phone();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_sina, "method 'sina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sina();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_wechat, "method 'wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.wechat();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_qq, "method 'qq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.qq();
      }
    });
  }

  @Override public void unbind(T target) {
    // The listeners stay attached, but the activity's panel methods read these fields, so they
    // rely on no click reaching them after unbind.
    target.buttonsLayout1 = null;
    target.buttonsLayout2 = null;
  }
}
