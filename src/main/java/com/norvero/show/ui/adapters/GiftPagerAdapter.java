/*
 * Pages a gift list across a ViewPager in grids of GridGiftAdapter.PAGE_SIZE. setGiftData splits
 * the list into GridView pages and reuses old grids through recycleViews. Each grid keeps its
 * GridGiftAdapter in its tag. Gift choices come back through onGiftSelected, which forwards the
 * gift and clears the selection on every other page, so at most one gift stays highlighted across
 * pages.
 */
package com.norvero.show.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.Gift;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter implements GridGiftAdapter.OnGiftSelectedListener {
    private static final String TAG = GiftPagerAdapter.class.getSimpleName();

    private ViewPager mGiftPager;
    private LayoutInflater inflater;

    private List<GridView> giftPages;
    /**
     * Holds grids from the previous data set that setGiftData can reuse before it inflates new
     * ones.
     */
    private LinkedList<GridView> recycleViews;
    private OnGiftSelectedListener onGiftSelectedListener;

    public GiftPagerAdapter(ViewPager viewPager, OnGiftSelectedListener onGiftSelectedListener) {
        this.mGiftPager = viewPager;
        this.inflater = LayoutInflater.from(viewPager.getContext());
        this.onGiftSelectedListener = onGiftSelectedListener;
        this.giftPages = new ArrayList<GridView>();
        this.recycleViews = new LinkedList<GridView>();

        mGiftPager.setAdapter(this);
    }

    public void setGiftData(List<Gift> giftData) {
        // All current pages move to the reuse pool first, so a new list of the same or smaller
        // size inflates nothing.
        recycleViews.addAll(giftPages);
        giftPages.clear();
        // Rounds up. With 17 gifts and a page size of 8, 17/8 = 2 and 17%8 = 1, giving 3 pages. An
        // empty list gives 0 pages.
        int pageSize = giftData.size() / GridGiftAdapter.PAGE_SIZE + (giftData.size() % GridGiftAdapter.PAGE_SIZE > 0 ? 1 : 0);
        for (int i = 0; i < pageSize; i++) {
            GridView page = recycleViews.isEmpty() ? null : recycleViews.removeFirst();
            GridGiftAdapter adapter;
            if (page == null) {
                page = (GridView) inflater.inflate(R.layout.gift_grid_layout, null);
                adapter = new GridGiftAdapter(page, this);
                page.setAdapter(adapter);
                // The tag is how later code recovers a grid's adapter, since onGiftSelected and
                // clearSelection read it back from each page.
                page.setTag(adapter);
            } else {
                adapter = (GridGiftAdapter) page.getTag();
            }
            // The adapter copies only page i's slice of the full list, then its selection is reset
            // so a reused grid does not keep an old highlight.
            adapter.setList(i, giftData);
            adapter.clearSelection();
            giftPages.add(page);
        }

        // Setting the adapter again makes the pager rebuild its pages. getItemPosition is not
        // overridden, so the pager would otherwise keep its old page views.
        mGiftPager.setAdapter(this);
        mGiftPager.setCurrentItem(0);
    }

    @Override
    public void onGiftSelected(int page, Gift gift) {
        if (onGiftSelectedListener != null) {
            onGiftSelectedListener.onGiftSelected(gift);
        }

        // The gift is reported first, then every page except the one that produced it is cleared,
        // so a deselection (null gift) also reaches the listener.
        for (GridView pageView : giftPages) {
            GridGiftAdapter adapter = (GridGiftAdapter) pageView.getTag();
            if (adapter.getPage() != page) {
                adapter.clearSelection();
            }
        }
    }

    public void clearSelection() {
        for (GridView pageView : giftPages) {
            GridGiftAdapter adapter = (GridGiftAdapter) pageView.getTag();
            adapter.clearSelection();
        }
    }

    @Override
    public int getCount() {
        return giftPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the GridView itself, which is what instantiateItem returns.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A shorter gift list can leave the pager destroying positions past the new page count, so
        // those positions are skipped.
        if (position < giftPages.size()) {
            container.removeView(giftPages.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(giftPages.get(position));
        return giftPages.get(position);
    }

    public interface OnGiftSelectedListener {
        void onGiftSelected(Gift gift);
    }
}
