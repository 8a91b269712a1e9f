/*
 * Attaches LiveRoomActivity's three view fields to views found by id in the given source, and
 * casts only videoView to its declared type. unbind clears the same three fields. Each lookup uses
 * findRequiredView, so a layout that lacks any of these ids fails at bind time rather than leaving
 * a null field.
 */
package com.norvero.show.ui.activities.live;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;

public class LiveRoomActivity$$ViewBinder<T extends LiveRoomActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.live_room_video_view, "field 'videoView'");
        target.videoView = finder.castView(view, R.id.live_room_video_view, "field 'videoView'");
        view = finder.findRequiredView(source, R.id.live_room_header, "field 'header'");
        target.header = view;
        view = finder.findRequiredView(source, R.id.live_room_chat_layout, "field 'chatView'");
        target.chatView = view;
    }

    @Override public void unbind(T target) {
        target.videoView = null;
        target.header = null;
        target.chatView = null;
    }
}
