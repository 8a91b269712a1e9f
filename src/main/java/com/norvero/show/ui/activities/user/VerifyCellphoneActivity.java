/*
 * Asks for a phone number and requests a verification code for it from the server. Once the typed
 * code matches, it forwards the number to registration or to password reset, depending on the type
 * extra. The code returned by the request is kept in memory and compared locally. The get-code
 * button is disabled while loading; it then starts its countdown on success or is re-enabled on
 * failure.
 */
package com.norvero.show.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.views.CountDownButton;

public class VerifyCellphoneActivity extends TitleActivity implements
        RequestUtil.ResultCallBack<DataResponse<String>> {
    @Bind(R.id.verify_cellphone_number)
    EditText mCellphone;
    @Bind(R.id.verify_cellphone_et_code)
    EditText mVerifyCode;
    @Bind(R.id.verify_cellphone_btn_get_code)
    CountDownButton mGetCode;

    /**
     * Values for the type extra: start puts one in, and afterViewBind reads it back, defaulting to
     * TYPE_REGISTER.
     */
    public final static int TYPE_REGISTER = 1;
    public final static int TYPE_PASSWORD = 2;

    private String cellphone;
    private String inputCode;
    private String verifyCode;
    private int type;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_verify_cellphone;
    }

    @Override
    public String getTitleText() {
        return type == TYPE_REGISTER ? "注册" : "忘记密码";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", TYPE_REGISTER);
    }

    @OnClick(R.id.verify_cellphone_btn_get_code)
    public void getVerifyCode() {
        if (checkPhone()) {
            RequestUtil.getVerifyCode(cellphone, this, this);
        }
    }

    @OnClick(R.id.verify_cellphone_btn_next_step)
    public void nextStep() {
        if (checkVerifyCode()) {
            // Any type other than TYPE_PASSWORD, including the default of 1, goes to registration.
            // The checked number is passed along, and this screen finishes so that back does not
            // return to it.
            switch (type) {
                default:
                    RegisterActivity.start(this, cellphone);
                    break;
                case TYPE_PASSWORD:
                    ResetPasswordActivity.start(this, cellphone);
                    break;
            }
            finish();
        }
    }

    private boolean checkPhone() {
        cellphone = StringUtils.getInput(mCellphone);
        if (StringUtils.isNull(cellphone)) {
            toast("请输入手机号码");
        } else if (!StringUtils.checkMobile(cellphone)) {
            toast("请输入正确的手机号码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * verifyCode stays null until a code request succeeds, and equals(null) is false, so until
     * then any non-empty input is rejected as incorrect.
     */
    private boolean checkVerifyCode() {
        inputCode = StringUtils.getInput(mVerifyCode);
        if (StringUtils.isNull(inputCode)) {
            toast("请输入验证码");
        } else if (!inputCode.equals(verifyCode)) {
            toast("验证码不正确");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Disables the get-code button during loading so it cannot be tapped again; onFailure
     * re-enables it and onSuccess hands it to the countdown.
     */
    @Override
    public void showLoadingView() {
        super.showLoadingView();
        mGetCode.setEnabled(false);
    }

    @Override
    public void onSuccess(DataResponse<String> result) {
        verifyCode = result.getData();
        mGetCode.startCountDown();
    }

    @Override
    public void onFailure(int code, String message) {
        toast("获取验证码失败");
        mGetCode.setEnabled(true);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, VerifyCellphoneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
