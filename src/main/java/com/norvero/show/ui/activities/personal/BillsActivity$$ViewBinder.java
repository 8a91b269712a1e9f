/*
 * ButterKnife binder for BillsActivity. After the parent binder, it finds the tab indicator and
 * the view pager by id, casts each to its field type and stores them in mIndicator and mPager;
 * unbind clears both after the parent's unbind.
 */
package com.norvero.show.ui.activities.personal;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;
import com.norvero.show.ui.views.indicator.TabPageIndicator;

public class BillsActivity$$ViewBinder<T extends BillsActivity>
        extends TitleActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.bills_tab_indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.bills_tab_indicator, "field 'mIndicator'");
        // A required lookup, so a layout without this id makes bind fail with the quoted field
        // name.
        view = finder.findRequiredView(source, R.id.bills_content_pager, "field 'mPager'");
        target.mPager = finder.castView(view, R.id.bills_content_pager, "field 'mPager'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mIndicator = null;
        target.mPager = null;
    }
}
