/*
 * Wires MainActivity to its layout by looking up five views and storing them in the activity's
 * fields, then attaching click listeners to ten views that call the matching activity methods.
 * Every lookup is required, so bind fails at the first id the layout lacks, naming the field or
 * method it was for. unbind nulls only the five stored fields and leaves the listeners on the
 * views.
 */
package com.norvero.show.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class MainActivity$$ViewBinder<T extends com.norvero.show.ui.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The one local is reused for each lookup; castView converts it to the assigned field's type, so
   * a view of the wrong type fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.main_drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.main_live_list, "field 'mLiveList'");
    target.mLiveList = finder.castView(view, R.id.main_live_list, "field 'mLiveList'");
    view = finder.findRequiredView(source, R.id.menu_user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.menu_user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.menu_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.menu_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.menu_user_level, "field 'mUserLevel'");
    target.mUserLevel = finder.castView(view, R.id.menu_user_level, "field 'mUserLevel'");
    view = finder.findRequiredView(source, R.id.main_title_btn_menu, "method 'menu'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread message, so a quick double tap calls menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menu();
      }
    });
    view = finder.findRequiredView(source, R.id.main_title_btn_message, "method 'message'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.message();
      }
    });
    view = finder.findRequiredView(source, R.id.main_btn_start_live, "method 'startLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startLive();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_header, "method 'userCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.userCenter();
      }
    });
    // The same pattern repeats for each remaining button; the string passed to findRequiredView
    // names the method only for the error message.
    view = finder.findRequiredView(source, R.id.menu_btn_main, "method 'main'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.main();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_btn_rank, "method 'rank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rank();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_btn_follow, "method 'follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.follow();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_btn_feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.feedback();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_btn_service, "method 'service'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.service();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_btn_charge, "method 'charge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.charge();
      }
    });
  }

  /**
   * Only fields are reset; the anonymous listeners set in bind still hold target until the views
   * themselves are released.
   */
  @Override public void unbind(T target) {
    target.drawer = null;
    target.mLiveList = null;
    target.mUserIcon = null;
    target.mUserName = null;
    target.mUserLevel = null;
  }
}
