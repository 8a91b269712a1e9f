/*
 * ButterKnife view binder for BroadcastActivity. After the parent binder runs, it puts the
 * broadcast list view into the activity's mListView field, and unbind clears that field after the
 * parent's unbind.
 */
package com.norvero.show.ui.activities.message;

import android.view.View;

import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;
import com.norvero.show.ui.views.swipe.SwipeDeleteListView;

public class BroadcastActivity$$ViewBinder<T extends BroadcastActivity>
        extends TitleActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description if the layout lacks this id,
        // and castView then converts the view to the field's type.
        view = finder.findRequiredView(source, R.id.broadcast_list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.broadcast_list_view, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mListView = null;
    }
}
