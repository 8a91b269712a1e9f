/*
 * Wires a ResetPasswordActivity to its layout: inherited title views are bound first, then the
 * password field and the submit button, whose debounced click calls submit; unbind clears the
 * field again.
 */
package com.norvero.show.ui.activities.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> extends TitleActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws, naming the field, when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.reset_password, "field 'mPassword'");
    target.mPassword = finder.castView(view, R.id.reset_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.reset_password_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mPassword = null;
  }
}
