/*
 * Full-screen dimmed popup offering camera, album or cancel as the way to get an image. One click
 * handler serves all three buttons by id: camera and album notify the listener, cancel notifies
 * nothing, and each click then dismisses the popup.
 */
package com.norvero.show.ui.views.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvero.show.ui.R;

/**
 * 图片上传方式选择
 */
public class ImageUploadPopup extends PopupWindow implements View.OnClickListener {

    private OnSelectListener onSelectListener;

    public ImageUploadPopup(Context context) {
        this(context, null);
    }

    public ImageUploadPopup(Context context, OnSelectListener onSelectListener) {
        super.setContentView(View.inflate(context, R.layout.popup_image_upload, null));

        // All three buttons share this object's onClick, which tells them apart by view id.
        this.getContentView().findViewById(R.id.popup_image_upload_btn_camera).setOnClickListener(this);
        this.getContentView().findViewById(R.id.popup_image_upload_btn_album).setOnClickListener(this);
        this.getContentView().findViewById(R.id.popup_image_upload_btn_cancel).setOnClickListener(this);

        this.onSelectListener = onSelectListener;

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_transparent_70)));
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }


    @Override
    public void onClick(View v) {
        // Any other id, including cancel, skips both cases and goes straight to dismiss without a
        // callback.
        switch (v.getId()) {
            case R.id.popup_image_upload_btn_camera:
                if (onSelectListener != null) {
                    onSelectListener.onCameraSelected();
                }
                break;
            case R.id.popup_image_upload_btn_album:
                if (onSelectListener != null) {
                    onSelectListener.onAlbumSelected();
                }
                break;
        }

        // Unlike GenderSelectPopup, dismissal comes after the listener runs, so the popup is still
        // showing during the callback.
        dismiss();
    }


    /**
     * Replaces any listener passed to the constructor; null turns the callbacks off.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Shown at the bottom, centred, with no offset; the MATCH_PARENT size makes it cover the whole
     * screen.
     */
    public void show() {
        super.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    public interface OnSelectListener {
        void onCameraSelected();

        void onAlbumSelected();
    }
}
