package com.norvero.show.ui.views.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows. It shows offset rows above and below the selected one, which
 * sits in the middle; after a drag or fling it snaps to the nearest row and selects it.
 * OnSelectedListener hears every setSelection and every change made by scrolling.
 */
public class TextWheel extends ScrollView {

    private static final int ITEM_HEIGHT_DP = 40;
    private static final int SCROLL_CHECK_DELAY = 50;

    private final LinearLayout mItemsLayout;
    private final int itemHeight;

    private int offset = 1;
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    /**
     * Set by setSelection; the next layout scrolls to the selected row, because the rows have no
     * size before that.
     */
    private boolean scrollPending;
    private int lastScrollY;
    private OnSelectedListener onSelectedListener;

    /**
     * Polls the scroll position after the finger lifts; once it stops changing, snaps to the
     * nearest row.
     */
    private final Runnable scrollStopCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            int index = Math.round(getScrollY() / (float) itemHeight);
            index = Math.max(0, Math.min(index, items.size() - 1));
            smoothScrollTo(0, index * itemHeight);
            if (index != selectedIndex && !items.isEmpty()) {
                select(index);
            }
        }
    };

    public interface OnSelectedListener {
        void onSelected(int selectedIndex, String name);
    }

    public TextWheel(Context context) {
        this(context, null);
    }

    public TextWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout);
    }

    /**
     * Number of rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        buildRows();
    }

    public void setItems(List<String> items) {
        this.items = items;
        buildRows();
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Selects the row, tells the listener at once (even when the index is unchanged) and scrolls
     * to it at the next layout.
     */
    public void setSelection(int index) {
        scrollPending = true;
        requestLayout();
        select(index);
    }

    private void select(int index) {
        selectedIndex = index;
        updateRows();
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(index, items.get(index));
        }
    }

    /**
     * One row per item, plus offset empty rows at each end so the first and last items can reach
     * the middle.
     */
    private void buildRows() {
        mItemsLayout.removeAllViews();
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            mItemsLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        updateRows();
    }

    private void updateRows() {
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            ((TextView) mItemsLayout.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.BLACK : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always exactly the selected row plus offset rows above and below.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((offset * 2 + 1) * itemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollStopCheck);
            postDelayed(scrollStopCheck, SCROLL_CHECK_DELAY);
        }
        return handled;
    }
}
