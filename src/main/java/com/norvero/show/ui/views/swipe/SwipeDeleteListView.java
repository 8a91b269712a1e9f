package com.norvero.show.ui.views.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvero.show.ui.views.MyListView;

/**
 * A MyListView whose rows can be deleted: swiping a row to the left moves it aside and shows a
 * delete button at its right end. A tap on the button reports the row's position to the
 * Context, the screen, when it implements OnDeleteClickListener; any other touch or a scroll
 * closes it again.
 */
public class SwipeDeleteListView extends MyListView implements View.OnClickListener {

    private static final int DELETE_WIDTH_DP = 80;

    private ListView mListView;
    private FrameLayout mContent;
    private TextView mDeleteButton;

    private int touchSlop;
    private float downX;
    private float downY;
    private int downPosition;
    private boolean swiping;
    /**
     * The row moved aside and its list position; null / -1 while no delete button shows.
     */
    private View openRow;
    private int openPosition = -1;

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public SwipeDeleteListView(Context context) {
        this(context, null);
    }

    public SwipeDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListView = getListView();
        // MyListView's content frame, which holds the list and the no-data placeholder.
        mContent = (FrameLayout) mListView.getParent();

        // Added last so it lies above the list and gets the taps where it shows.
        mDeleteButton = new TextView(context);
        mDeleteButton.setText("删除");
        mDeleteButton.setTextColor(Color.WHITE);
        mDeleteButton.setGravity(Gravity.CENTER);
        mDeleteButton.setBackgroundColor(Color.RED);
        mDeleteButton.setVisibility(GONE);
        mDeleteButton.setOnClickListener(this);
        mContent.addView(mDeleteButton, new FrameLayout.LayoutParams(
                (int) (DELETE_WIDTH_DP * getResources().getDisplayMetrics().density), 0, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Moves the row at the given list position aside and shows the delete button beside it.
     */
    private void openRow(int position) {
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDeleteButton.getLayoutParams();
        params.height = row.getHeight();
        params.topMargin = mListView.getTop() + row.getTop();
        mDeleteButton.setLayoutParams(params);
        mDeleteButton.setVisibility(VISIBLE);
        row.setTranslationX(-params.width);
        openRow = row;
        openPosition = position;
    }

    private void closeRow() {
        if (openRow != null) {
            openRow.setTranslationX(0);
            openRow = null;
        }
        openPosition = -1;
        mDeleteButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int position = openPosition - mListView.getHeaderViewsCount();
        closeRow();
        if (getContext() instanceof OnDeleteClickListener) {
            ((OnDeleteClickListener) getContext()).onDeleteClick(position);
        }
    }

    /**
     * Watches every touch before the list and its rows see it (rows may be clickable and would
     * take the events first). A left swipe on a row opens it; while a row is open, a touch
     * anywhere but on the delete button only closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The same point in the list's coordinates.
        float x = ev.getX() - mContent.getLeft() - mListView.getLeft();
        float y = ev.getY() - mContent.getTop() - mListView.getTop();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swiping = false;
            if (openRow != null && !isOnDeleteButton(ev)) {
                closeRow();
                swiping = true;
            }
            downX = x;
            downY = y;
            downPosition = mListView.pointToPosition((int) x, (int) y);
        } else if (action == MotionEvent.ACTION_MOVE && !swiping && openRow == null) {
            float dx = x - downX;
            if (-dx > touchSlop && -dx > Math.abs(y - downY) && isDataRow(downPosition)) {
                swiping = true;
                // Ends the press / scroll the list and its row started for this gesture.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                openRow(downPosition);
            }
        }
        if (swiping) {
            // The rest of a swipe (or of a closing touch) goes to no child.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnDeleteButton(MotionEvent ev) {
        float x = ev.getX() - mContent.getLeft();
        float y = ev.getY() - mContent.getTop();
        return mDeleteButton.getVisibility() == VISIBLE && x >= mDeleteButton.getLeft() && x < mDeleteButton.getRight()
                && y >= mDeleteButton.getTop() && y < mDeleteButton.getBottom();
    }

    private boolean isDataRow(int position) {
        return position != ListView.INVALID_POSITION && position >= mListView.getHeaderViewsCount()
                && position < mListView.getCount() - mListView.getFooterViewsCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            closeRow();
        }
        super.onScrollStateChanged(view, scrollState);
    }
}
