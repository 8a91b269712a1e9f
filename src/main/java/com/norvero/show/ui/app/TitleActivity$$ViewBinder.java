/*
 * Puts the title TextView into TitleActivity.mTitleText and makes the back button call back().
 * unbind clears only the text field.
 */
package com.norvero.show.ui.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

/**
 * Binds the title bar shared by every TitleActivity; the subclasses' binders extend this one and
 * call super first.
 */
public class TitleActivity$$ViewBinder<T extends com.norvero.show.ui.app.TitleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout; the quoted description names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.title_bar_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_bar_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.title_bar_btn_back, "method 'back'");
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleText = null;
  }
}
