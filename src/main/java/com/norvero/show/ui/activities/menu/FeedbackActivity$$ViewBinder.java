/*
 * Binds FeedbackActivity's views by id: the message input, the phone input and the remaining-words
 * label go into the activity's fields, and the send and back buttons call its send and back
 * methods. Each lookup is required, and the quoted text names the field or method in the lookup's
 * error. unbind clears only the three view fields and leaves the click listeners on the views.
 */
package com.norvero.show.ui.activities.menu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_et_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.feedback_et_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.feedback_et_cellphone, "field 'mCellphone'");
    target.mCellphone = finder.castView(view, R.id.feedback_et_cellphone, "field 'mCellphone'");
    view = finder.findRequiredView(source, R.id.feedback_word_left, "field 'mWordLeft'");
    target.mWordLeft = finder.castView(view, R.id.feedback_word_left, "field 'mWordLeft'");
    view = finder.findRequiredView(source, R.id.feedback_btn_send, "method 'send'");
    // DebouncingOnClickListener ignores a repeat click that comes right after one is handled, so a
    // quick double tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_btn_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
    target.mCellphone = null;
    target.mWordLeft = null;
  }
}
