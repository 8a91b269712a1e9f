/*
 * Inflates the layout a subclass names, injects its bound views, then runs the subclass hook
 * before the view is returned to the framework. Loading-indicator calls pass through to the host
 * activity, so fragments and activities share one indicator.
 */
package com.norvero.show.ui.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvero.show.ui.views.LoadingView;

/**
 * Fragment analogue of BaseActivity: inflates getLayoutRes, binds it with ButterKnife and then
 * calls afterViewBind. Loading views are shown by the host activity.
 */
public abstract class BaseFragment extends Fragment implements LoadingView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View view = inflater.inflate(getLayoutRes(), container, false);
        ButterKnife.bind(this, view);
        afterViewBind(savedInstanceState);
        return view;
    }

    public abstract int getLayoutRes();

    /**
     * 在ButterKnife的Bind之后
     */
    protected void afterViewBind(Bundle savedInstanceState) {
    }

    @Override
    public void showLoadingView() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and null fails instanceof, so
        // the call is then dropped instead of throwing.
        if (activity instanceof LoadingView) {
            ((LoadingView) activity).showLoadingView();
        }
    }

    @Override
    public void hideLoadingView() {
        Activity activity = getActivity();
        if (activity instanceof LoadingView) {
            ((LoadingView) activity).hideLoadingView();
        }
    }
}
