/*
 * Binds the ranking page's views into a RankPagerItem fragment: three podium slots, each with an
 * icon, a name and a level image, plus the ListView holding every later rank. The fragment's slot
 * arrays copy these field values when they are built, so they hold nulls unless bind has already
 * run. unbind nulls all ten fields but leaves the arrays built from them untouched.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class RankPagerAdapter$RankPagerItem$$ViewBinder<T extends RankPagerAdapter.RankPagerItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_first_image, "field 'mFirstIcon'");
    target.mFirstIcon = finder.castView(view, R.id.rank_first_image, "field 'mFirstIcon'");
    view = finder.findRequiredView(source, R.id.rank_second_image, "field 'mSecondIcon'");
    target.mSecondIcon = finder.castView(view, R.id.rank_second_image, "field 'mSecondIcon'");
    view = finder.findRequiredView(source, R.id.rank_third_image, "field 'mThirdIcon'");
    target.mThirdIcon = finder.castView(view, R.id.rank_third_image, "field 'mThirdIcon'");
    view = finder.findRequiredView(source, R.id.rank_first_name, "field 'mFirstName'");
    target.mFirstName = finder.castView(view, R.id.rank_first_name, "field 'mFirstName'");
    view = finder.findRequiredView(source, R.id.rank_second_name, "field 'mSecondName'");
    target.mSecondName = finder.castView(view, R.id.rank_second_name, "field 'mSecondName'");
    view = finder.findRequiredView(source, R.id.rank_third_name, "field 'mThirdName'");
    target.mThirdName = finder.castView(view, R.id.rank_third_name, "field 'mThirdName'");
    view = finder.findRequiredView(source, R.id.rank_first_level, "field 'mFirstLevel'");
    target.mFirstLevel = finder.castView(view, R.id.rank_first_level, "field 'mFirstLevel'");
    view = finder.findRequiredView(source, R.id.rank_second_level, "field 'mSecondLevel'");
    target.mSecondLevel = finder.castView(view, R.id.rank_second_level, "field 'mSecondLevel'");
    view = finder.findRequiredView(source, R.id.rank_third_level, "field 'mThirdLevel'");
    target.mThirdLevel = finder.castView(view, R.id.rank_third_level, "field 'mThirdLevel'");
    // This ListView is the parent handed to RankListAdapter, which shows every entry after the top
    // three.
    view = finder.findRequiredView(source, R.id.rank_list, "field 'mRankList'");
    target.mRankList = finder.castView(view, R.id.rank_list, "field 'mRankList'");
  }

  /**
   * Only the fields are cleared; the fragment's mIcons, mNames and mLevels arrays still reference
   * the old views until afterViewBind rebuilds them.
   */
  @Override public void unbind(T target) {
    target.mFirstIcon = null;
    target.mSecondIcon = null;
    target.mThirdIcon = null;
    target.mFirstName = null;
    target.mSecondName = null;
    target.mThirdName = null;
    target.mFirstLevel = null;
    target.mSecondLevel = null;
    target.mThirdLevel = null;
    target.mRankList = null;
  }
}
