/*
 * Phone or email login form. It prefills account and password from preferences and validates the
 * input in checkInput. If the input passes, it calls RequestUtil.login with this activity as the
 * result callback. On success it saves the user, writes the account and password back to
 * preferences, opens the main screen, and finishes both LoginActivity and itself. The other
 * buttons lead to verification for password reset or for registration, and to the terms web page.
 */
package com.norvero.show.ui.activities.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.MainActivity;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.app.ActivityManager;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;

public class CellphoneLoginActivity extends BaseActivity implements RequestUtil.ResultCallBack<UserResponse> {

    @Bind(R.id.login_et_account)
    EditText mAccount;

    @Bind(R.id.login_et_password)
    EditText mPassword;

    /**
     * Both values are written only by checkInput and read in login and onSuccess. They therefore
     * hold the input that last passed validation.
     */
    private String account, password;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_cellphone_login;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        SharedPreferences prefs = SkyApplication.preferences;
        // A missing key yields null, and setText(null) shows an empty field.
        mAccount.setText(prefs.getString("user_name", null));
        mPassword.setText(prefs.getString("user_pwd", null));
    }

    @OnClick(R.id.login_forgot_password)
    public void resetPassword() {
        VerifyCellphoneActivity.start(this, VerifyCellphoneActivity.TYPE_PASSWORD);
    }

    @OnClick(R.id.login_btn_login)
    public void login() {
        if(checkInput()){
            RequestUtil.login(account, password, this, this);
        }
    }

    @OnClick(R.id.login_btn_register)
    public void register() {
        VerifyCellphoneActivity.start(this, VerifyCellphoneActivity.TYPE_REGISTER);
    }

    @OnClick(R.id.login_btn_agreement)
    public void agreement() {
        WebContentActivity.start(this, "傲娇网服务和隐私条款", HttpConstants.SERVER_PATH + "agreement/users.html");
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. The password
     * is read only after the account is a valid mobile number or email. For example, account "abc"
     * fails both checks and shows the "correct phone/email" toast. With a valid account, "abc12"
     * fails the regex because it is 5 characters. "abc_1234" also fails because only ASCII letters
     * and digits are allowed.
     */
    private boolean checkInput(){
        account = StringUtils.getInput(mAccount);
        if(StringUtils.isNull(account)){
            toast("请输入手机号/邮箱");
        } else if(!StringUtils.checkMobile(account) && !StringUtils.checkEmail(account)){
            toast("请输入正确的手机号/邮箱");
        } else {
            password = StringUtils.getInput(mPassword);
            if(StringUtils.isNull(password)){
                toast("请输入密码");
            } else if(!password.matches("^[a-zA-Z0-9]{6,20}$")){
                // This is the only path that returns true.
                toast("请输入6-20位长度的密码");
            } else return true;
        }
        return false;
    }

    @Override
    public void onSuccess(UserResponse result) {
        SkyApplication.getInstance().saveUser(result.getData());
        // The password is stored as typed, and afterViewBind puts it back in the form next time.
        SkyApplication.savePreference("user_name", account);
        SkyApplication.savePreference("user_pwd", password);
        startActivity(MainActivity.class);
        // LoginActivity opens this screen through its phone button, so it is finished too and is
        // not left behind the main screen.
        ActivityManager.finish(LoginActivity.class);
        finish();
    }

    @Override
    public void onFailure(int code, String message) {
        toast(message);
    }
}
