package com.norvero.show.ui.views.indicator;

/**
 * Supplies a drawable resource id for each page, for indicators that show icons instead of titles.
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages. Valid icon indices run from 0 to getCount() - 1.
     */
    int getCount();
}
