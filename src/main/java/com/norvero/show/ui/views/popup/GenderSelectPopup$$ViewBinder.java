/*
 * Connects the three buttons in GenderSelectPopup's layout to its male, female and cancel methods
 * when ButterKnife.bind runs on that popup. Each button gets a Butter Knife debouncing listener,
 * which drops a second click that arrives right after the first.
 */
package com.norvero.show.ui.views.popup;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class GenderSelectPopup$$ViewBinder<T extends GenderSelectPopup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout,
    // rather than returning null.
    view = finder.findRequiredView(source, R.id.popup_gender_select_btn_male, "method 'male'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.male();
      }
    });
    view = finder.findRequiredView(source, R.id.popup_gender_select_btn_female, "method 'female'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.female();
      }
    });
    view = finder.findRequiredView(source, R.id.popup_gender_select_btn_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Nothing to release, since bind assigns no fields on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
