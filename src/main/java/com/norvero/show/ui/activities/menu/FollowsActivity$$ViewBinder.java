/*
 * Extends the title-bar binder. The parent's views are bound first and then the follow list goes
 * into mListView. unbind clears the parent's views first and then mListView.
 */
package com.norvero.show.ui.activities.menu;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class FollowsActivity$$ViewBinder<T extends FollowsActivity> extends TitleActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.follow_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.follow_list, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mListView = null;
  }
}
