/*
 * ButterKnife binder for InboxActivity. bind first lets the parent binder attach its views, then
 * looks up the required inbox list view and assigns it to mListView; unbind lets the parent clear
 * its fields and then nulls mListView.
 */
package com.norvero.show.ui.activities.message;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;
import com.norvero.show.ui.views.swipe.SwipeDeleteListView;

public class InboxActivity$$ViewBinder<T extends InboxActivity>
        extends TitleActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.inbox_list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.inbox_list_view, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mListView = null;
    }
}
