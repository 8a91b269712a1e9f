package com.norvero.show.ui.widget;

import android.view.View;

/**
 * One row of a SimpleAdapter. The adapter binds the @Bind fields to root, calls afterViewBind
 * once, then sets data and position and calls afterDataBind for every row it shows.
 */
public abstract class ViewHolder<T> {
    /**
     * The item of the row being shown.
     */
    public T data;
    /**
     * The item's index in the adapter's list.
     */
    public int position;
    /**
     * The inflated row view.
     */
    public View root;

    /**
     * Fills the bound views from data.
     */
    public abstract void afterDataBind();

    /**
     * Runs once, after the views are bound and before the first data bind.
     */
    protected void afterViewBind() {
    }
}
