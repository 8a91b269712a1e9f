/*
 * Binds AboutActivity's version text view after the parent binder has bound the title-bar views,
 * and on unbind clears it in the same parent-first order.
 */
package com.norvero.show.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends com.norvero.show.ui.activities.AboutActivity> extends TitleActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an exception naming this field if the inflated layout lacks the
    // id.
    view = finder.findRequiredView(source, R.id.about_version, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.about_version, "field 'mVersion'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mVersion = null;
  }
}
