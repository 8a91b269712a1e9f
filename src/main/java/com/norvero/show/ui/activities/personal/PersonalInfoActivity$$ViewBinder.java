/*
 * Connects the personal info layout to its activity. After the parent binder runs, bind stores
 * four required views, the icon, nickname field, gender label and birthday label, in the target's
 * fields. It then attaches debounced click listeners to the icon, nickname, gender, birthday and
 * save buttons, and each one calls the matching target method. unbind clears the four fields after
 * the parent's unbind. The labels passed with each lookup name the field or method and appear in
 * the error if that view is missing.
 */
package com.norvero.show.ui.activities.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> extends TitleActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so anything TitleActivity$$ViewBinder binds is ready before
    // these views are looked up.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.personal_info_user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.personal_info_user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.personal_info_nick_name, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.personal_info_nick_name, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.personal_info_gender, "field 'mGender'");
    target.mGender = finder.castView(view, R.id.personal_info_gender, "field 'mGender'");
    view = finder.findRequiredView(source, R.id.personal_info_birthday, "field 'mBirthday'");
    target.mBirthday = finder.castView(view, R.id.personal_info_birthday, "field 'mBirthday'");
    view = finder.findRequiredView(source, R.id.personal_info_btn_icon, "method 'icon'");
    // The debounced listener drops a second tap that comes while the first is still being handled,
    // so the upload popup is not shown twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.icon();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_info_btn_nick_name, "method 'nickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nickName();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_info_btn_gender, "method 'gender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gender();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_info_btn_birthday, "method 'birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthday();
      }
    });
    // Save goes through the same debouncing, which keeps a double tap from sending two modify
    // requests at once.
    view = finder.findRequiredView(source, R.id.personal_info_btn_save, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the view fields are nulled. The listeners keep target until their views go away.
    target.mUserIcon = null;
    target.mNickName = null;
    target.mGender = null;
    target.mBirthday = null;
  }
}
