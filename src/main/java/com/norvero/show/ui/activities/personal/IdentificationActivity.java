/*
 * Identity-verification form. The user enters a name, a mobile number and an ID-card number, and
 * picks photos of the card's front and back. Tapping a photo button records which side is being
 * chosen and opens ImageUploadPopup, whose camera or album choice goes to CropHelper; the crop
 * ends in onImageCropped, which shows the image and keeps its path for the recorded side. submit
 * checks every input in order and sends them with both paths through RequestUtil, reporting the
 * outcome by toast.
 */
package com.norvero.show.ui.activities.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.utils.CropHelper;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.Snippet;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.views.popup.ImageUploadPopup;

public class IdentificationActivity extends TitleActivity implements
        ImageUploadPopup.OnSelectListener,
        CropHelper.OnImageCroppedListener,
        RequestUtil.ResultCallBack<BaseResponse> {

    /**
     * Tags for the card side being chosen. Only their being different matters, since
     * onImageCropped switches on selectType against them.
     */
    private static final int TYPE_BACK = 11;
    private static final int TYPE_FRONT = 15;

    @Bind(R.id.identification_et_name)
    EditText mName;
    @Bind(R.id.identification_et_cellphone)
    EditText mCellphone;
    @Bind(R.id.identification_et_id)
    EditText mId;
    @Bind(R.id.identification_btn_upload_front)
    ImageView mFront;
    @Bind(R.id.identification_btn_upload_back)
    ImageView mBack;

    private ImageUploadPopup uploadWindow;
    private CropHelper cropHelper;

    /**
     * Set by uploadFront or uploadBack before the popup opens and read when the crop arrives. The
     * initial 0 matches neither tag, so a crop with no side chosen changes nothing.
     */
    private int selectType;
    /**
     * File paths of the cropped images. They stay null until a crop arrives for that side, and
     * checkInput refuses to submit while either is empty.
     */
    private String idFront, idBack;
    /**
     * Filled by checkInput as it reads the inputs, so submit sends exactly the values that were
     * just checked.
     */
    private String name, cellphone, id;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_identification;
    }

    @Override
    public String getTitleText() {
        return "主播认证";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        uploadWindow = new ImageUploadPopup(this, this);
        cropHelper = new CropHelper(this, this);
        // The output size matches the crop shape: 1000 by 600 reduces to 5 by 3, the same ratio
        // set on the line above.
        cropHelper.setRatio(5, 3);
        cropHelper.setOutputSize(1000, 600);
    }

    @OnClick(R.id.identification_btn_upload_front)
    public void uploadFront() {
        selectType = TYPE_FRONT;
        uploadWindow.show();
    }

    @OnClick(R.id.identification_btn_upload_back)
    public void uploadBack() {
        selectType = TYPE_BACK;
        uploadWindow.show();
    }

    @OnClick(R.id.identification_btn_submit)
    public void submit() {
        if (!checkInput())
            return;
        RequestUtil.identification(name, cellphone, id, idFront, idBack, this, this);
    }

    /**
     * Checks the fields in screen order and stops at the first problem with one toast. For
     * example, an empty name toasts and returns false without reading the phone. Name, phone and
     * ID are stored into fields along the way, and only a form that passes every check, including
     * both photo paths, reaches return true.
     */
    private boolean checkInput() {
        name = StringUtils.getInput(mName);
        if (StringUtils.isNull(name)) {
            toast("请输入姓名");
        } else {
            cellphone = StringUtils.getInput(mCellphone);
            if (StringUtils.isNull(cellphone)) {
                toast("请输入手机号码");
            } else if (!StringUtils.checkMobile(cellphone)) {
                toast("请输入正确的手机号码");
            } else {
                id = StringUtils.getInput(mId);
                if (StringUtils.isNull(id)) {
                    toast("请输入身份证号码");
                } else if (Snippet.checkIDNumber(id) != Snippet.ErrorIDCard.LEGAL) {
                    toast("请输入正确的身份证号码");
                } else {
                    if (StringUtils.isNull(idFront)) {
                        toast("请选择身份证正面");
                    } else if (StringUtils.isNull(idBack)) {
                        toast("请选择身份证背面");
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSuccess(BaseResponse result) {
        toast("开通直播申请提交成功");
    }

    @Override
    public void onFailure(int code, String message) {
        toast("提交失败，请重试");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to CropHelper after the parent has seen it; CropHelper
        // decides whether the result concerns it.
        cropHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCameraSelected() {
        cropHelper.getImageFromCamera();
    }

    @Override
    public void onAlbumSelected() {
        cropHelper.getImageFromAlbum();
    }

    @Override
    public void onImageCropped(Uri imageUri) {
        MLog.d(TAG, "on image cropped path:" + imageUri.getPath());
        // selectType decides which preview and which path receive the image; a value matching
        // neither case leaves both unchanged.
        switch (selectType) {
            case TYPE_BACK:
                mBack.setImageURI(imageUri);
                // The file path, not the URI, is kept, and it is what submit later sends.
                idBack = imageUri.getPath();
                break;
            case TYPE_FRONT:
                mFront.setImageURI(imageUri);
                idFront = imageUri.getPath();
                break;
        }
    }

    @Override
    public void onCropError(Throwable error) {
        toast("裁切图片失败");
    }
}
