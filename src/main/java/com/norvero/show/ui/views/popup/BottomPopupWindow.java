/*
 * Base for popups that slide in at the bottom of the screen: any given content is wrapped in the
 * bottom_popup layout, and that layout's done button dismisses the popup. Subclasses override
 * onClick and call super to keep the dismissal.
 */
package com.norvero.show.ui.views.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norvero.show.ui.R;

public class BottomPopupWindow extends PopupWindow implements View.OnClickListener {

    public BottomPopupWindow() {}

    public BottomPopupWindow(Context context, int layoutId) {
        this(View.inflate(context, layoutId, null));
    }

	public BottomPopupWindow(View contentView) {
        setContentView(contentView);
    }

    /**
     * Each constructor that takes content goes through this override, so the content is wrapped; a
     * null view is ignored and leaves the window unconfigured.
     */
    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            LinearLayout popupView = (LinearLayout) View.inflate(contentView.getContext(), R.layout.bottom_popup, null);
            popupView.addView(contentView);

            super.setContentView(popupView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // Android releases.
            setBackgroundDrawable(new ColorDrawable());
            setAnimationStyle(android.R.style.Animation_InputMethod);

            popupView.findViewById(R.id.bottom_popup_btn_done).setOnClickListener(this);
        }
    }

	@Override
	public void onClick(View v) {
        dismiss();
    }

    public void show() {
        // Anchored at the bottom, centred horizontally, with no offset.
        super.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
