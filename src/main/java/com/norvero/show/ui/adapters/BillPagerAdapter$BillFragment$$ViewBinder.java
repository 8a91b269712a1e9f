/*
 * Binds a BillFragment's layout to its MyListView field mList, failing with the field name if the
 * id is absent; unbind nulls the field.
 */
package com.norvero.show.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class BillPagerAdapter$BillFragment$$ViewBinder<T extends BillPagerAdapter.BillFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_list, "field 'mList'");
    target.mList = finder.castView(view, R.id.my_list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
  }
}
