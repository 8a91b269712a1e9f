/*
 * Draws one dot per page of the bound ViewPager and fills the dot at mCurrentPage. setViewPager
 * registers the indicator as page-change and adapter-change listener, so onPageSelected and
 * onAdapterChanged update mCurrentPage and redraw. Measuring and drawing read the page count from
 * the pager's adapter each time. Scroll callbacks only go on to the optional listener, and
 * setCurrentItem needs a pager to be bound first.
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
 * A row of dots, one per page of the bound ViewPager, centred in the view; the current page's dot
 * is filled white, the others half transparent.
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnAdapterChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    private final float mRadius;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 dp in pixels, e.g. 9 px at density 3; every size and gap below is a
        // multiple of it.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setColor(0x88FFFFFF);
        mPaintFill.setColor(Color.WHITE);
    }

    private int getPageCount() {
        // Counts zero pages when no pager is bound or it has no adapter yet, so measuring and
        // drawing work before binding.
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are 2 radii wide with 2 radii between them, plus the padding.
        int count = getPageCount();
        // With 3 pages at radius 9 this gives (12 - 2) * 9 = 90 px plus padding; max keeps zero
        // pages from going negative, and the extra pixel covers the cast to int.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 4 - 2) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        // resolveSize applies the parent's EXACTLY or AT_MOST limit, so the view may get more or
        // less room than it asks for.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = 4 * mRadius;
        // left is the left edge of the first dot, which centres the row in the padded width; e.g.
        // width 110, no padding, 3 dots at radius 9: (110 - 90) / 2 = 10, so the centres fall at
        // 19, 55 and 91.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 4 - 2) * mRadius) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + mRadius + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, so the listeners are never added twice.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the old pager so that it stops driving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.removeOnAdapterChangeListener(this);
        }
        // view must not be null, because it is used right away.
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Callers set the adapter (again) after binding, so the dots follow adapter changes.
        mViewPager.addOnAdapterChangeListener(this);
        // Sets the filled dot to the pager's current page before the first draw.
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // A pager must already be bound. mCurrentPage is set here as well, so the fill moves even
        // without a page-selected callback.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout measures again for the new page count; invalidate redraws the fill.
        requestLayout();
        invalidate();
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // A new adapter can change the current page, so it is read back from the pager.
        mCurrentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes move the fill only through this callback; invalidate schedules onDraw.
        mCurrentPage = position;
        invalidate();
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
