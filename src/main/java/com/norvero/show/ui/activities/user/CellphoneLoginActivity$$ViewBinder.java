/*
 * ButterKnife binder for the phone or email login form, with no parent binder. It stores the
 * account and password text fields and attaches debounced click listeners for forgot-password,
 * login, register and agreement, each calling the method of the same name. unbind only nulls the
 * two text fields.
 */
package com.norvero.show.ui.activities.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class CellphoneLoginActivity$$ViewBinder<T extends CellphoneLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.login_et_account, "field 'mAccount'");
    // castView casts to the field's declared type, EditText, and fails with the quoted description
    // if the view has another type.
    target.mAccount = finder.castView(view, R.id.login_et_account, "field 'mAccount'");
    view = finder.findRequiredView(source, R.id.login_et_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.login_et_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.login_forgot_password, "method 'resetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.resetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn_agreement, "method 'agreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.agreement();
      }
    });
  }

  @Override public void unbind(T target) {
    // There is no super call because this binder implements ViewBinder directly rather than
    // extending a parent binder.
    target.mAccount = null;
    target.mPassword = null;
  }
}
