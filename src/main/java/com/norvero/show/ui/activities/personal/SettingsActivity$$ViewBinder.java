/*
 * Wires SettingsActivity's views for ButterKnife. The parent binder runs first, then the broadcast
 * checkbox is stored in the activity and the reset-password, about and logout buttons each get a
 * debounced click listener that calls the activity method of the same name. unbind lets the parent
 * clear its fields, then nulls the checkbox; the click listeners are not removed.
 */
package com.norvero.show.ui.activities.personal;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> extends TitleActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the inflated layout, and the quoted text
    // names the field in that error message.
    view = finder.findRequiredView(source, R.id.settings_toggle_broadcast, "field 'mToggleBroadcast'");
    target.mToggleBroadcast = finder.castView(view, R.id.settings_toggle_broadcast, "field 'mToggleBroadcast'");
    view = finder.findRequiredView(source, R.id.settings_btn_reset_password, "method 'resetPassword'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap does not run the method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.resetPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_btn_about, "method 'about'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.about();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_btn_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.logout();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mToggleBroadcast = null;
  }
}
