/*
 * Connects the personal center layout to its activity. bind first lets the parent binder do its
 * part. It then looks up four required views by id and stores each one, cast, in the target's
 * field. It also gives five more views debounced click listeners that call the target method of
 * the same name. unbind runs the parent's unbind and then clears those four fields. Each lookup
 * carries a label naming the field or method, which ButterKnife puts in its error when that id is
 * missing from source.
 */
package com.norvero.show.ui.activities.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class PersonalCenterActivity$$ViewBinder<T extends PersonalCenterActivity> extends TitleActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so whatever TitleActivity$$ViewBinder sets up is in place
    // before this screen's own views are bound.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.personal_center_user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.personal_center_user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.personal_center_user_level, "field 'mUserLevel'");
    target.mUserLevel = finder.castView(view, R.id.personal_center_user_level, "field 'mUserLevel'");
    view = finder.findRequiredView(source, R.id.personal_center_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.personal_center_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.personal_center_p_point, "field 'mPPoint'");
    target.mPPoint = finder.castView(view, R.id.personal_center_p_point, "field 'mPPoint'");
    view = finder.findRequiredView(source, R.id.personal_center_header, "method 'personalInfo'");
    // DebouncingOnClickListener ignores a click that comes while an earlier one is still being
    // handled. A fast double tap on the header therefore calls personalInfo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.personalInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_center_btn_charge, "method 'charge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.charge();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_center_btn_withdraw, "method 'withdraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_center_btn_inbox, "method 'inbox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inbox();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_center_btn_settings, "method 'settings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settings();
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared here. The click listeners still hold target through their
    // captured reference for as long as their views exist.
    target.mUserIcon = null;
    target.mUserLevel = null;
    target.mUserName = null;
    target.mPPoint = null;
  }
}
