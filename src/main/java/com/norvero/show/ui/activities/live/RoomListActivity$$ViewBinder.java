/*
 * Binds RoomListActivity's search bar, title and list fields to required views by id, and casts
 * the title and list to their field types. It also wires the back and search buttons to back() and
 * search(). unbind nulls only the three fields, so the two button listeners stay on their views.
 */
package com.norvero.show.ui.activities.live;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;

public class RoomListActivity$$ViewBinder<T extends RoomListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.room_list_search_bar, "field 'mSearchBar'");
        target.mSearchBar = view;
        view = finder.findRequiredView(source, R.id.room_list_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.room_list_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.room_list_view, "field 'mLiveList'");
        target.mLiveList = finder.castView(view, R.id.room_list_view, "field 'mLiveList'");
        view = finder.findRequiredView(source, R.id.room_list_btn_back, "method 'back'");
        // DebouncingOnClickListener ignores clicks that follow too quickly, so several fast taps
        // call back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.room_list_btn_search, "method 'search'");
        // Same debouncing as the back button, so a double tap opens the search bar once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.search();
            }
        });
    }

    @Override public void unbind(T target) {
        target.mSearchBar = null;
        target.mTitle = null;
        target.mLiveList = null;
    }
}
