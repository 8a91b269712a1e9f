/*
 * Binds WebContentActivity's mWebView to web_content_view on top of the parent binder's fields,
 * and clears it again on unbind.
 */
package com.norvero.show.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

/**
 * Binds the web view; ProtocolActivity has no binder of its own and uses this one.
 */
public class WebContentActivity$$ViewBinder<T extends com.norvero.show.ui.activities.WebContentActivity> extends TitleActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Parent fields first, then this class's own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails, naming the field, when the id is absent.
    view = finder.findRequiredView(source, R.id.web_content_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_content_view, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mWebView = null;
  }
}
