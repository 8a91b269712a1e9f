/*
 * ButterKnife binder for RegisterActivity. The parent binder runs first. This binder then stores
 * the nickname field, the password field and the protocol checkbox, and attaches debounced
 * listeners that call submit and showProtocol. unbind calls the parent's unbind first and then
 * nulls the three fields.
 */
package com.norvero.show.ui.activities.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends TitleActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.register_nick_name, "field 'mNickName'");
    // castView casts the found view to the declared field type and fails, naming the field, if the
    // view has another type.
    target.mNickName = finder.castView(view, R.id.register_nick_name, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.register_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.register_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.register_check_protocol, "field 'mCheckPro'");
    target.mCheckPro = finder.castView(view, R.id.register_check_protocol, "field 'mCheckPro'");
    view = finder.findRequiredView(source, R.id.register_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.submit();
      }
    });
    // This is the agreement link, which opens the terms page; it is separate from the checkbox
    // stored above.
    view = finder.findRequiredView(source, R.id.register_user_protocol, "method 'showProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showProtocol();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mNickName = null;
    target.mPassword = null;
    target.mCheckPro = null;
  }
}
