/*
 * Wires RankActivity's title buttons. Back calls back, and the star, rich and share buttons all
 * call onTitleClick with the clicked view, which tells them apart by id. No fields are bound, so
 * unbind has nothing to clear. Each listener is a DebouncingOnClickListener, which ignores a
 * repeat click right after one is handled, so a fast double tap switches pages only once.
 */
package com.norvero.show.ui.activities.menu;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class RankActivity$$ViewBinder<T extends RankActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_title_btn_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.rank_title_btn_star, "method 'onTitleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rank_title_btn_rich, "method 'onTitleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rank_title_btn_share, "method 'onTitleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
