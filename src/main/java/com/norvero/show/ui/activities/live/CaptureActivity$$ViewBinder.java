/*
 * Connects the capture screen's layout to a CaptureActivity: bind looks up four required views in
 * source by ID and stores them in the activity's fields, and unbind sets those same fields back to
 * null.
 */
package com.norvero.show.ui.activities.live;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class CaptureActivity$$ViewBinder<T extends com.norvero.show.ui.activities.live.CaptureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.capture_root_layout, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.capture_root_layout, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.capture_surface_view, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.capture_surface_view, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.capture_header, "field 'headerView'");
    // headerView and chatView are declared as plain View, so unlike the two fields above they need
    // no castView step.
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.capture_chat_layout, "field 'chatView'");
    target.chatView = view;
  }

  @Override public void unbind(T target) {
    target.rootView = null;
    target.surfaceView = null;
    target.headerView = null;
    target.chatView = null;
  }
}
