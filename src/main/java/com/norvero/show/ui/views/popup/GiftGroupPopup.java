/*
 * Popup that lists the gift quantities from the gift_group_count resource array as tappable rows
 * in a scroll view and reports the tapped quantity. Its height is fixed from WINDOW_HEIGHT through
 * Utils.dip2px, and show places it directly above the anchor. A global layout listener keeps the
 * list scrolled to its end. Tapping a row dismisses the popup before notifying the listener.
 */
package com.norvero.show.ui.views.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvero.show.ui.R;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.Utils;

import java.util.Arrays;

public class GiftGroupPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {


    private static final int WINDOW_HEIGHT = 300;
    private OnGiftGroupSelectedListener onGiftGroupSelectedListener;

    /**
     * Popup height in pixels; show subtracts it from the anchor's top so the popup sits above the
     * anchor.
     */
    private int height;

    private ScrollView parent;
    private LinearLayout content;

    private int[] groupCounts;

    public GiftGroupPopup(Context context, OnGiftGroupSelectedListener onGiftGroupSelectedListener) {
        setContentView(View.inflate(context, R.layout.gift_group_popup_layout, null));

        this.onGiftGroupSelectedListener = onGiftGroupSelectedListener;

        parent = getContentView().findViewById(R.id.gift_group_popup_scroll_view);

        content = getContentView().findViewById(R.id.gift_group_popup_content);
        // Registered once and never removed, so every layout pass of the list scrolls it back to
        // the bottom.
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        height = Utils.dip2px(context, WINDOW_HEIGHT);
        setHeight(height);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.PopupGiftGroupAnimStyle);

        groupCounts = context.getResources().getIntArray(R.array.gift_group_count);
        for (int i = 0; i < groupCounts.length; i++) {
            TextView item = (TextView) View.inflate(context, R.layout.item_gift_group, null);
            item.setText(Integer.toString(groupCounts[i]));
            // The holder is not kept in a field; the row's reference to it as click listener is
            // what keeps it alive.
            new ItemHolder(item, groupCounts[i]);

            content.addView(item);
        }
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        MLog.d(this, "button location:" + Arrays.toString(location));
        // x is shifted left by half the anchor width and y up by the full popup height. Example:
        // an anchor at (400, 1500) with width 120, and a height of 600, place the popup at (340,
        // 900).
        location[0] -= anchor.getWidth() / 2;
        location[1] -= height;
        MLog.d(this, "popup location:" + Arrays.toString(location));
        // With NO_GRAVITY, x and y are the screen coordinates of the popup's top-left corner.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    @Override
    public void onGlobalLayout() {
        // ScrollView clamps scrollTo to its scroll range, so scrolling to the full content height
        // lands on the last row.
        parent.scrollTo(0, content.getMeasuredHeight());
    }

    class ItemHolder implements View.OnClickListener {

        /**
         * Quantity shown on this row and passed to the listener.
         */
        int count;

        public ItemHolder(TextView item, int count) {
            item.setOnClickListener(this);
            this.count = count;
        }

        @Override
        public void onClick(View v) {
            dismiss();

            if (onGiftGroupSelectedListener != null) {
                onGiftGroupSelectedListener.onGiftGroupSelected(count);
            }
        }
    }

    public interface OnGiftGroupSelectedListener {
        void onGiftGroupSelected(int count);
    }
}
