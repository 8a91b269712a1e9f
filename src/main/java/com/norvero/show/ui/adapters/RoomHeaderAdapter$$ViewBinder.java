/*
 * Fills a RoomHeaderAdapter's five header fields from the header view and hooks the close button
 * to its close method. Each lookup fails with the quoted description when the id is absent. The
 * close button is not stored in a field. Its listener is ButterKnife's debouncing one, which
 * ignores further clicks until the main thread has run its next posted task, so a fast double tap
 * calls close once.
 */
package com.norvero.show.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.views.RoomAudiences;

public class RoomHeaderAdapter$$ViewBinder<T extends RoomHeaderAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_room_header_user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.live_room_header_user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.live_room_header_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.live_room_header_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.live_room_header_audiences_count, "field 'mAudienceCount'");
    target.mAudienceCount = finder.castView(view, R.id.live_room_header_audiences_count, "field 'mAudienceCount'");
    view = finder.findRequiredView(source, R.id.live_room_header_p_points, "field 'mPPoints'");
    target.mPPoints = finder.castView(view, R.id.live_room_header_p_points, "field 'mPPoints'");
    view = finder.findRequiredView(source, R.id.live_room_header_audiences_list, "field 'roomAudiences'");
    target.roomAudiences = finder.castView(view, R.id.live_room_header_audiences_list, "field 'roomAudiences'");
    view = finder.findRequiredView(source, R.id.live_room_header_btn_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * The click listener set in bind stays on the close button; only the field references are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.mUserIcon = null;
    target.mUserName = null;
    target.mAudienceCount = null;
    target.mPPoints = null;
    target.roomAudiences = null;
  }
}
