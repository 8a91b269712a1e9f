/*
 * Looks up each of the nine RoomItem views by id in source, casts it to its field's type and
 * assigns it; unbind sets the same nine fields back to null. The fields are package-private, which
 * lets this binder in the same package write them.
 */
package com.norvero.show.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

/**
 * Fills the RoomItem view fields from an item_room row; every id is required.
 */
public class RoomListAdapter$RoomItem$$ViewBinder<T extends RoomListAdapter.RoomItem> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field in the error raised when its id is missing or of the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_room_info_layout, "field 'mRoomInfoLayout'");
    // mRoomInfoLayout is a plain View, so it is assigned without castView.
    target.mRoomInfoLayout = view;
    view = finder.findRequiredView(source, R.id.item_room_info_poster, "field 'mBackgroundImage'");
    target.mBackgroundImage = finder.castView(view, R.id.item_room_info_poster, "field 'mBackgroundImage'");
    view = finder.findRequiredView(source, R.id.item_room_info_recommend, "field 'mRecommend'");
    target.mRecommend = finder.castView(view, R.id.item_room_info_recommend, "field 'mRecommend'");
    view = finder.findRequiredView(source, R.id.item_room_info_on_live_flag, "field 'mOnLive'");
    target.mOnLive = finder.castView(view, R.id.item_room_info_on_live_flag, "field 'mOnLive'");
    view = finder.findRequiredView(source, R.id.item_room_info_topic, "field 'mTopic'");
    target.mTopic = finder.castView(view, R.id.item_room_info_topic, "field 'mTopic'");
    view = finder.findRequiredView(source, R.id.item_room_info_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.item_room_info_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.item_room_info_user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.item_room_info_user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.item_room_info_user_lever, "field 'mUserLevel'");
    target.mUserLevel = finder.castView(view, R.id.item_room_info_user_lever, "field 'mUserLevel'");
    view = finder.findRequiredView(source, R.id.item_room_info_audiences, "field 'mAudiences'");
    target.mAudiences = finder.castView(view, R.id.item_room_info_audiences, "field 'mAudiences'");
  }

  /**
   * No parent binder to call: this class implements ButterKnife.ViewBinder directly.
   */
  @Override public void unbind(T target) {
    target.mRoomInfoLayout = null;
    target.mBackgroundImage = null;
    target.mRecommend = null;
    target.mOnLive = null;
    target.mTopic = null;
    target.mUserName = null;
    target.mUserIcon = null;
    target.mUserLevel = null;
    // After this the holder keeps no reference to the row's views.
    target.mAudiences = null;
  }
}
