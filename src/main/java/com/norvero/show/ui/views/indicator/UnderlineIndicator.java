/*
 * Draws a filled red bar over one of mPageCount equal slices of the view's width inside its
 * padding, the slice picked by mPosition. Both setters store their value and invalidate, so onDraw
 * redraws the bar in its new place.
 */
package com.norvero.show.ui.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An underline under one of pageCount equal segments of the view's width, moved by setPosition.
 */
public class UnderlineIndicator extends View {

    private int mPageCount;
    private int mPosition;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderlineIndicator(Context context) {
        this(context, null);
    }

    public UnderlineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        invalidate();
    }

    public void setPosition(int position) {
        mPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A page count of zero or less draws nothing, which also keeps the division below from
        // running with zero.
        if (mPageCount <= 0) {
            return;
        }
        // For example, width 300 with no padding and 3 pages gives 100 per page, and position 2
        // puts the bar from 200 to 300.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mPageCount;
        float left = getPaddingLeft() + pageWidth * mPosition;
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }
}
