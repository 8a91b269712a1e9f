/*
 * Binds RankFragment's tab group, underline indicator and pager fields to their views by id, and
 * clears them again on unbind. It writes straight to the fragment's package-private fields, so
 * those fields must not become private.
 */
package com.norvero.show.ui.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.views.indicator.UnderlinePageIndicator;

public class RankFragment$$ViewBinder<T extends com.norvero.show.ui.fragments.RankFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView makes ButterKnife throw if the id is missing from the layout. castView
   * then assigns the view to the field's type, and the string names the field in the error
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_tab_group, "field 'mTabGroup'");
    target.mTabGroup = finder.castView(view, R.id.rank_tab_group, "field 'mTabGroup'");
    view = finder.findRequiredView(source, R.id.rank_tab_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.rank_tab_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.rank_content_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.rank_content_pager, "field 'mViewPager'");
  }

  /**
   * Clears the view references so the fragment holds no views after they are destroyed.
   */
  @Override public void unbind(T target) {
    target.mTabGroup = null;
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
