/*
 * Full-screen dimmed popup asking for a gender, with male, female and cancel buttons.
 * ButterKnife.bind connects the buttons to the @OnClick methods. Male and female dismiss the popup
 * and then pass a fixed label string to the listener, while cancel only dismisses.
 */
package com.norvero.show.ui.views.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvero.show.ui.R;

/**
 * 性别选择
 */
public class GenderSelectPopup extends PopupWindow {

    private OnSelectListener onSelectListener;

    public GenderSelectPopup(Context context) {
        this(context, null);
    }

    public GenderSelectPopup(Context context, OnSelectListener onSelectListener) {
        // super.setContentView is called directly, so the size and window settings below are
        // applied here rather than by an override.
        super.setContentView(View.inflate(context, R.layout.popup_gender_select, null));
        // Binding only attaches click listeners, so doing it before the listener field is set is
        // harmless: each click reads the field when it happens.
        ButterKnife.bind(this, getContentView());

        this.onSelectListener = onSelectListener;

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The semi-transparent background fills the whole screen because width and height are
        // MATCH_PARENT, dimming what lies behind.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_transparent_70)));
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }


    @OnClick(R.id.popup_gender_select_btn_male)
    public void male() {
        // Dismissed before the listener runs, so a listener that reopens this popup finds it
        // already closed.
        dismiss();

        if (onSelectListener != null) {
            onSelectListener.onGenderSelected("男");
        }
    }

    @OnClick(R.id.popup_gender_select_btn_female)
    public void female() {
        dismiss();

        if (onSelectListener != null) {
            onSelectListener.onGenderSelected("女");
        }
    }

    @OnClick(R.id.popup_gender_select_btn_cancel)
    public void cancel() {
        dismiss();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Shown at the bottom, centred, with no offset.
     */
    public void show() {
        super.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public interface OnSelectListener {
        void onGenderSelected(String gender);
    }
}
