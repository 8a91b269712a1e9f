/*
 * Connects the recharge layout to its activity. After the parent binder runs, bind stores the
 * balance label, the amount field and the bean-count label in the target's fields. It sends clicks
 * on both payment buttons to the target's pay method, passing the clicked view. unbind clears the
 * three fields after the parent's unbind.
 */
package com.norvero.show.ui.activities.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> extends TitleActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recharge_balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.recharge_balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.recharge_rmb_amount, "field 'mRMBAmount'");
    target.mRMBAmount = finder.castView(view, R.id.recharge_rmb_amount, "field 'mRMBAmount'");
    view = finder.findRequiredView(source, R.id.recharge_p_point_amount, "field 'mPPointAmount'");
    target.mPPointAmount = finder.castView(view, R.id.recharge_p_point_amount, "field 'mPPointAmount'");
    // Both buttons call the same pay method with the clicked view, and pay uses that view's id to
    // choose between Alipay and WeChat.
    view = finder.findRequiredView(source, R.id.recharge_btn_alipay, "method 'pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay(p0);
      }
    });
    // This listener is separate from the one above, so each button is debounced on its own.
    view = finder.findRequiredView(source, R.id.recharge_btn_wechat, "method 'pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // The payment buttons are not stored in fields, so only these three are cleared.
    target.mBalance = null;
    target.mRMBAmount = null;
    target.mPPointAmount = null;
  }
}
