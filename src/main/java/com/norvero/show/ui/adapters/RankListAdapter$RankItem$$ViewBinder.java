/*
 * Fills a RankItem holder's rank number, name and level views from one rank row and clears them on
 * unbind. Each lookup fails with the quoted field name if the id is missing. mLevel is cast to
 * ImageView and the other two to TextView, matching the declared field types.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class RankListAdapter$RankItem$$ViewBinder<T extends RankListAdapter.RankItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_list_rank, "field 'mNumber'");
    target.mNumber = finder.castView(view, R.id.rank_list_rank, "field 'mNumber'");
    view = finder.findRequiredView(source, R.id.rank_list_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.rank_list_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.rank_list_lever, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.rank_list_lever, "field 'mLevel'");
  }

  @Override public void unbind(T target) {
    target.mNumber = null;
    target.mName = null;
    target.mLevel = null;
  }
}
