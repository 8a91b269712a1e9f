/*
 * Lets the user edit their icon, nickname, gender and birthday and send them to the server.
 * afterViewBind builds the upload popup, crop helper, date picker and gender popup with this
 * activity as their listener, then fills the views from the stored user. Choosing a gender or date
 * only records it in a field and on screen. save reads the nickname and sends all three, and
 * modifyListener copies them into the user on success. The icon takes its own path: popup choice,
 * camera or album through cropHelper, onActivityResult handed to the helper, onImageCropped,
 * upload, and uploadListener storing the returned address.
 */
package com.norvero.show.ui.activities.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.utils.CropHelper;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.utils.UIUtil;
import com.norvero.show.ui.views.popup.BottomPopupDatePicker;
import com.norvero.show.ui.views.popup.GenderSelectPopup;
import com.norvero.show.ui.views.popup.ImageUploadPopup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalInfoActivity extends TitleActivity implements ImageUploadPopup.OnSelectListener, CropHelper.OnImageCroppedListener, GenderSelectPopup.OnSelectListener, BottomPopupDatePicker.OnDateSelectedListener {

    @Bind(R.id.personal_info_user_icon)
    ImageView mUserIcon;
    @Bind(R.id.personal_info_nick_name)
    EditText mNickName;
    @Bind(R.id.personal_info_gender)
    TextView mGender;
    @Bind(R.id.personal_info_birthday)
    TextView mBirthday;

    private User user;

    private ImageUploadPopup uploadWindow;
    private CropHelper cropHelper;
    private GenderSelectPopup genderSelectPopup;
    private BottomPopupDatePicker datePicker;
    /**
     * Turns a chosen date into zero-padded year-month-day text, e.g. the third of May 1990 becomes
     * 1990-05-03.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * These hold only values entered on this screen. gender and birthday stay null until picked,
     * and save and modifyListener use that null to tell an untouched value from a new one.
     */
    private String nickName;
    private String gender;
    private String birthday;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_personal_info;
    }

    @Override
    public String getTitleText() {
        return "个人资料";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {

        uploadWindow = new ImageUploadPopup(this, this);
        cropHelper = new CropHelper(this, this);
        // Asks the helper for a square crop with a 300 by 300 output for the icon.
        cropHelper.setRatio(1, 1);
        cropHelper.setOutputSize(300, 300);
        datePicker = new BottomPopupDatePicker(this, BottomPopupDatePicker.Type.Y_M_D);
        datePicker.setOnDateSelectedListener(this);
        genderSelectPopup = new GenderSelectPopup(this);
        genderSelectPopup.setOnSelectListener(this);

        user = SkyApplication.getInstance().getCurrentUser();
        ImageLoader.loadIcon(mUserIcon, user.getUserIcon());
        mNickName.setText(user.getNickName());
        // A null value from the stored user shows placeholder text instead of an empty label.
        mGender.setText(StringUtils.isNull(user.getGender()) ? "未设置" : user.getGender());
        mBirthday.setText(StringUtils.isNull(user.getBirthday()) ? "未设置" : user.getBirthday());
    }

    @OnClick(R.id.personal_info_btn_icon)
    public void icon() {
        uploadWindow.show();
    }

    @OnClick(R.id.personal_info_btn_nick_name)
    public void nickName() {
        // Enables the field and gives it focus so the user can start typing in it.
        mNickName.setEnabled(true);
        mNickName.requestFocus();
    }

    @OnClick(R.id.personal_info_btn_gender)
    public void gender() {
        // The keyboard is hidden first so it does not stay open over the popup after the nickname
        // was being edited.
        UIUtil.hideSoftKeyboard(this);
        genderSelectPopup.show();
    }

    @OnClick(R.id.personal_info_btn_birthday)
    public void birthday() {
        UIUtil.hideSoftKeyboard(this);
        datePicker.show();
    }

    @OnClick(R.id.personal_info_btn_save)
    public void save() {
        // Only the nickname is read from a view. Gender and birthday come from the fields the
        // pickers set.
        nickName = StringUtils.getInput(mNickName);
        if (StringUtils.isNull(nickName)) {
            toast("昵称不能为空");
        } else {
            // A gender or birthday that was never picked is sent as an empty string. For example,
            // changing only the nickname sends it with two empty strings.
            RequestUtil.modifyUserInfo(nickName, gender == null ? "" : gender, birthday == null ? "" : birthday, modifyListener, this);
        }
    }

    @Override
    public void onGenderSelected(String gender) {
        // The assignment inside the call stores the choice and shows it in one step. The value is
        // what the popup passes in.
        mGender.setText(this.gender = gender);
    }

    @Override
    public void onDateSelected(Date date) {
        // The formatted text is both stored for save and shown, so the label and the request
        // always agree.
        mBirthday.setText(birthday = format.format(date));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to cropHelper, which started the camera and album requests.
        // Its own callbacks then reach onImageCropped or onCropError.
        cropHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageCropped(Uri imageUri) {
        // The file path of the cropped image is uploaded, not the URI itself.
        RequestUtil.uploadUserIcon(imageUri.getPath(), uploadListener, this);
    }

    @Override
    public void onCropError(Throwable error) {
        snack("图片裁切失败");
    }

    private RequestUtil.ResultCallBack<DataResponse<String>> uploadListener = new RequestUtil.ResultCallBack<DataResponse<String>>() {
        @Override
        public void onSuccess(DataResponse<String> result) {
            // The returned data becomes the user's icon address. It is shown at once and saved
            // with the user.
            user.setUserIcon(result.getData());
            ImageLoader.loadIcon(mUserIcon, user.getUserIcon());
            SkyApplication.getInstance().saveUser(user);
            toast("头像上传成功");
        }

        @Override
        public void onFailure(int code, String message) {
            toast("头像上传失败");
        }
    };

    private RequestUtil.ResultCallBack<BaseResponse> modifyListener = new RequestUtil.ResultCallBack<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            // The local user takes the values that were sent; a gender or birthday not picked on
            // this screen was sent empty, and the server keeps the one the user has.
            user.setNickName(nickName);
            user.setGender(gender == null ? user.getGender() : gender);
            user.setBirthday(birthday == null ? user.getBirthday() : birthday);
            // The user is saved only after the server accepts the change. A failed save leaves the
            // stored user as it was, while the screen still shows the edits.
            SkyApplication.getInstance().saveUser(user);
            toast("编辑保存成功");
        }

        @Override
        public void onFailure(int code, String message) {
            toast("编辑保存失败");
        }
    };
}
