/*
 * Draws a one-page-wide red bar that slides with a bound ViewPager. The pager's scroll callbacks
 * store the current page and the fraction scrolled toward the next one, and each stored change
 * invalidates the view. onDraw splits the padded width by the adapter's page count and places the
 * bar at page plus fraction. Each pager callback is also passed on to the listener given to
 * setOnPageChangeListener, so that caller hears paging without registering on the pager itself.
 */
package com.norvero.show.ui.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * An underline one page wide that follows the bound ViewPager while it scrolls. The view's width
 * is split evenly between the pages.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPositionOffset;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // With no pager, no adapter or an empty adapter the count is zero, and nothing is drawn.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        // Adding the offset lets the bar move smoothly between slots. For example, width 400 with
        // 4 pages gives 100 per page, and page 1 at offset 0.5 spans 150 to 250.
        float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager twice returns early, so it never gets this view as a listener a
        // second time.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the previous pager so its scrolling no longer moves this bar.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page with no partial scroll.
        mCurrentPage = mViewPager.getCurrentItem();
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // mViewPager is dereferenced here, so setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is the fraction of the way from page position to the next page.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a scroll is under way, onPageScrolled keeps the bar in place, so the selection
        // does not move it.
        if (mPositionOffset == 0) {
            // Not scrolling (e.g. setCurrentItem without smooth scroll): jump to the page.
            mCurrentPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
