/*
 * Binds a VerifyCellphoneActivity to its layout after the inherited title bindings. The phone and
 * code inputs and the get-code button are assigned to the activity, and debounced listeners route
 * taps to getVerifyCode and nextStep. unbind nulls the three fields but leaves the listeners on
 * the views.
 */
package com.norvero.show.ui.activities.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class VerifyCellphoneActivity$$ViewBinder<T extends VerifyCellphoneActivity> extends TitleActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.verify_cellphone_number, "field 'mCellphone'");
    target.mCellphone = finder.castView(view, R.id.verify_cellphone_number, "field 'mCellphone'");
    view = finder.findRequiredView(source, R.id.verify_cellphone_et_code, "field 'mVerifyCode'");
    target.mVerifyCode = finder.castView(view, R.id.verify_cellphone_et_code, "field 'mVerifyCode'");
    // One lookup serves both the mGetCode field and its click handler, so the same view is cast
    // and given the listener.
    view = finder.findRequiredView(source, R.id.verify_cellphone_btn_get_code, "field 'mGetCode' and method 'getVerifyCode'");
    target.mGetCode = finder.castView(view, R.id.verify_cellphone_btn_get_code, "field 'mGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    // The next-step button has no field, so it is looked up only to attach a listener.
    view = finder.findRequiredView(source, R.id.verify_cellphone_btn_next_step, "method 'nextStep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextStep();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mCellphone = null;
    target.mVerifyCode = null;
    target.mGetCode = null;
  }
}
