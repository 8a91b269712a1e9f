/*
 * Prepares a broadcast before it goes live: the user names the room, uploads a 16:9 poster, can
 * share the room to social platforms, and then asks the server to create the room. A chosen or
 * photographed image passes through the popup, CropHelper and onActivityResult to onImageCropped,
 * which uploads it. A successful upload stores the returned poster name on the user and saves it.
 * check() guards both sharing and starting by requiring a name and a poster. Successful creation
 * saves the name and opens CaptureActivity, while failure codes pick between identification, a
 * waiting notice, a retry dialog and a generic error.
 */
package com.norvero.show.ui.activities.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.activities.personal.IdentificationActivity;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.utils.BaseDialog;
import com.norvero.show.ui.utils.CropHelper;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.views.popup.ImageUploadPopup;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class CreateRoomActivity extends BaseActivity implements UMShareListener, PopupWindow.OnDismissListener, ImageUploadPopup.OnSelectListener, CropHelper.OnImageCroppedListener {

    @Bind(R.id.create_room_et_room_name)
    EditText mRoomName;

    @Bind(R.id.create_room_btn_upload_poster)
    Button mUploadPoster;

    private ImageUploadPopup uploadWindow;

    private CropHelper cropHelper;

    private User user;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_create_room;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        user = SkyApplication.getInstance().getCurrentUser();
        uploadWindow = new ImageUploadPopup(this);
        uploadWindow.setOnSelectListener(this);
        uploadWindow.setOnDismissListener(this);

        // Crops to 16:9 and scales to 960x540, an output size with the same 16:9 ratio.
        cropHelper = new CropHelper(this, this);
        cropHelper.setRatio(16, 9);
        cropHelper.setOutputSize(960, 540);
        // Prefills the room name saved by the last successful creation; when nothing is saved, it
        // passes null.
        mRoomName.setText(SkyApplication.preferences.getString("live_name", null));
        // The button label depends on whether the user already has a poster name.
        mUploadPoster.setText(StringUtils.isNull(user.getRoomPic()) ? "请上传您的房间海报" : "更换您的房间海报");
    }

    @OnClick(R.id.create_room_btn_close)
    public void close() {
        finish();
    }

    @OnClick(R.id.create_room_btn_sina)
    public void shareSina() {
        share(SHARE_MEDIA.SINA);
    }

    @OnClick(R.id.create_room_btn_wechat)
    public void shareWechat() {
        share(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.create_room_btn_moment)
    public void shareMoment() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @OnClick(R.id.create_room_btn_qq)
    public void shareQQ() {
        share(SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.create_room_btn_qzone)
    public void shareQzone() {
        share(SHARE_MEDIA.QZONE);
    }

    @OnClick(R.id.create_room_btn_agreement)
    public void agreement(){
        WebContentActivity.start(this,"儒浩网直播条款", HttpConstants.SERVER_PATH + "agreement/shower.html");
    }

    @OnClick(R.id.create_room_btn_start)
    public void startLive() {
        if (check())
            RequestUtil.createRoom(StringUtils.getInput(mRoomName), roomStateListener, this);
    }

    @OnClick(R.id.create_room_btn_upload_poster)
    public void uploadPoster() {
        uploadWindow.show();
    }

    /**
     * Shows a toast for the first missing item and returns false, checking the name before the
     * poster, so at most one message appears per attempt.
     */
    private boolean check() {
        if (StringUtils.isNull(mRoomName)) {
            toast("请输入房间名称");
            return false;
        } else if (StringUtils.isNull(user.getRoomPic())) {
            toast("开播前需要上传您的房间海报");
            return false;
        }
        return true;
    }

    /**
     * Sharing requires the same checks as starting, so an unnamed or posterless room cannot be
     * shared.
     */
    private void share(SHARE_MEDIA share_media) {
        if (!check())
            return;

        String text = String.format("「%s」儒浩开播ing「%s」速来围观本大仙！", user.getNickName(), StringUtils.getInput(mRoomName));
        // The shared image URL is an image base path plus the stored poster name, and the link
        // target carries the user's skyId.
        String imageUrl = "http://img.live-show.example/image/" + user.getRoomPic();
        new ShareAction(this).setCallback(this).setPlatform(share_media).withText(text)
                .withTargetUrl(HttpConstants.SERVER_PATH + "center!share.action?skyId=" + user.getSkyId())
                .withMedia(new UMImage(this, imageUrl))
                .share();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        toast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        toast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        MLog.d(this, "分享取消");
    }

    @Override
    public void onCameraSelected() {
        // Both popup choices go through cropHelper, whose result comes back via onActivityResult.
        cropHelper.getImageFromCamera();
    }

    @Override
    public void onAlbumSelected() {
        cropHelper.getImageFromAlbum();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to cropHelper, which reports back through onImageCropped
        // or onCropError.
        cropHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageCropped(Uri imageUri) {
        // Uploads the cropped file by its local path; uploadListener handles the reply.
        RequestUtil.uploadRoomPoster(imageUri.getPath(), uploadListener, this);
    }

    @Override
    public void onCropError(Throwable error) {
        toast("图片裁切失败");
    }

    private RequestUtil.ResultCallBack<BaseResponse> roomStateListener = new RequestUtil.ResultCallBack<BaseResponse>() {

        @Override
        public void onSuccess(BaseResponse result) {
            MLog.d(TAG, "create room success");
            // The name is saved only on success, and afterViewBind reads it back the next time
            // this screen opens.
            SkyApplication.savePreference("live_name", StringUtils.getInput(mRoomName));
            // Finishing here removes this screen from the back stack, so leaving the capture
            // screen does not return to it.
            startActivity(CaptureActivity.class);
            finish();
        }

        @Override
        public void onFailure(int code, String message) {
            MLog.d(TAG, "create room error code = " + code);
            // Codes not listed fall through to the generic failure toast; 1001 goes straight to
            // identification, while 1004 asks first.
            switch (code) {
                case 1001:
                    startActivity(IdentificationActivity.class);
                    break;
                case 1002:
                    toast("您的主播申请正在审核中...");
                    break;
                case 1004:
                    BaseDialog.getDialog(CreateRoomActivity.this, "审核失败", "您提交的主播申请未通过审核，请确保您提交的信息完整、正确、有效，点击“确定”重新提交申请，如有疑问请联系儒浩\n客服QQ/微信：1234567890。", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only button index 0 reopens identification; any other choice just
                            // dismisses the dialog.
                            if (which == 0) {
                                startActivity(IdentificationActivity.class);
                            }
                        }
                    }).show();
                    break;
                default:
                    toast("创建房间失败");
                    break;
            }
        }
    };

    private RequestUtil.ResultCallBack<DataResponse<String>> uploadListener = new RequestUtil.ResultCallBack<DataResponse<String>>() {
        @Override
        public void onSuccess(DataResponse<String> result) {
            toast("房间海报上传成功");
            // The server's data string becomes the user's poster name, which check() and share()
            // then rely on, and saveUser persists it.
            user.setRoomPic(result.getData());
            mUploadPoster.setText("更换您的房间海报");
            SkyApplication.getInstance().saveUser(user);
        }

        @Override
        public void onFailure(int code, String message) {
            toast("房间海报上传失败");
        }
    };
}
