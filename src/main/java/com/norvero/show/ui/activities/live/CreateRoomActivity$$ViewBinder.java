/*
 * Connects a CreateRoomActivity to its layout. bind finds each required view by ID and stores the
 * room-name field and the poster button in the activity. It also attaches click listeners that
 * call the matching activity method, for the poster button and eight other buttons. unbind only
 * clears the two stored fields; the listeners stay on the views.
 */
package com.norvero.show.ui.activities.live;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class CreateRoomActivity$$ViewBinder<T extends com.norvero.show.ui.activities.live.CreateRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_room_et_room_name, "field 'mRoomName'");
    target.mRoomName = finder.castView(view, R.id.create_room_et_room_name, "field 'mRoomName'");
    // The poster button is both stored in a field and given a click listener, so the same found
    // view serves both purposes.
    view = finder.findRequiredView(source, R.id.create_room_btn_upload_poster, "field 'mUploadPoster' and method 'uploadPoster'");
    target.mUploadPoster = finder.castView(view, R.id.create_room_btn_upload_poster, "field 'mUploadPoster'");
    // DebouncingOnClickListener ignores repeated clicks that arrive before the main thread handles
    // its next message, so a double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.uploadPoster();
      }
    });
    // Buttons bound only for a method have no field to store, which is why unbind leaves them
    // alone.
    view = finder.findRequiredView(source, R.id.create_room_btn_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    // Each share button calls its own method, and those methods all funnel into the activity's
    // single share helper.
    view = finder.findRequiredView(source, R.id.create_room_btn_sina, "method 'shareSina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareSina();
      }
    });
    view = finder.findRequiredView(source, R.id.create_room_btn_wechat, "method 'shareWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.create_room_btn_moment, "method 'shareMoment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareMoment();
      }
    });
    view = finder.findRequiredView(source, R.id.create_room_btn_qq, "method 'shareQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.create_room_btn_qzone, "method 'shareQzone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareQzone();
      }
    });
    view = finder.findRequiredView(source, R.id.create_room_btn_agreement, "method 'agreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agreement();
      }
    });
    // The start button triggers startLive, which validates the input before requesting room
    // creation.
    view = finder.findRequiredView(source, R.id.create_room_btn_start, "method 'startLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startLive();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mRoomName = null;
    target.mUploadPoster = null;
  }
}
