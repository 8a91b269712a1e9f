/*
 * Binds one charge-record row: six views covering id, points, money, mode, time and state are
 * looked up by id and cast to the ChargeItem's text fields. Each lookup fails with the quoted
 * field name when its id is missing, so the row layout must contain all six. unbind nulls the same
 * six fields, so the holder drops its references to the row views.
 */
package com.norvero.show.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BillsChargeAdapter$ChargeItem$$ViewBinder<T extends BillsChargeAdapter.ChargeItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_bills_charge_id, "field 'mId'");
    target.mId = finder.castView(view, R.id.item_bills_charge_id, "field 'mId'");
    view = finder.findRequiredView(source, R.id.item_bills_charge_p_point, "field 'mPoint'");
    target.mPoint = finder.castView(view, R.id.item_bills_charge_p_point, "field 'mPoint'");
    view = finder.findRequiredView(source, R.id.item_bills_charge_money, "field 'mMoney'");
    target.mMoney = finder.castView(view, R.id.item_bills_charge_money, "field 'mMoney'");
    view = finder.findRequiredView(source, R.id.item_bills_charge_mode, "field 'mMode'");
    target.mMode = finder.castView(view, R.id.item_bills_charge_mode, "field 'mMode'");
    view = finder.findRequiredView(source, R.id.item_bills_charge_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.item_bills_charge_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.item_bills_charge_state, "field 'mState'");
    target.mState = finder.castView(view, R.id.item_bills_charge_state, "field 'mState'");
  }

  @Override public void unbind(T target) {
    target.mId = null;
    target.mPoint = null;
    target.mMoney = null;
    target.mMode = null;
    target.mTime = null;
    target.mState = null;
  }
}
