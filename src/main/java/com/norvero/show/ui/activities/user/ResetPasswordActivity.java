/*
 * Screen where a user sets a new password for a phone number passed in by the previous screen.
 * Tapping submit validates the input and sends a reset request for that number. The activity's
 * callback methods handle the reply. On success the stored "user_pwd" entry is removed and the
 * phone login screen opens; on failure only a toast is shown.
 */
package com.norvero.show.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;

public class ResetPasswordActivity extends TitleActivity implements
        RequestUtil.ResultCallBack<BaseResponse> {

    @Bind(R.id.reset_password)
    EditText mPassword;

    private String cellphone;
    private String password;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_reset_password;
    }

    @Override
    public String getTitleText() {
        return "重置密码";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        cellphone = getIntent().getStringExtra("cellphone");
    }

    /**
     * Reads the field into password and returns true only for 6 to 20 ASCII letters or digits. For
     * example "abc12" (5 chars) and "abc_123" fail, while "abc123" passes. Each failure shows its
     * own toast.
     */
    private boolean checkPassword() {
        password = StringUtils.getInput(mPassword);
        if (StringUtils.isNull(password)) {
            toast("请输入新密码");
        } else if (!password.matches("^[a-zA-Z0-9]{6,20}$")) {
            toast("请输入6-20位长度的密码");
        } else {
            return true;
        }
        return false;
    }

    @OnClick(R.id.reset_password_submit)
    public void submit() {
        if (checkPassword()) {
            // The activity serves as both context and result callback, so onSuccess or onFailure
            // below receives the reply.
            RequestUtil.resetPassword(cellphone, password,
                    this, this);
        }
    }

    @Override
    public void onSuccess(BaseResponse result) {
        toast("重置密码成功");
        SharedPreferences.Editor editor = SkyApplication.preferences.edit();
        editor.remove("user_pwd");
        editor.commit();
        startActivity(CellphoneLoginActivity.class);
        finish();
    }

    @Override
    public void onFailure(int code, String message) {
        toast("重置密码失败");
    }

    public static void start(Context context, String cellphone) {
        Intent intent = new Intent(context,
                ResetPasswordActivity.class);
        intent.putExtra("cellphone", cellphone);
        context.startActivity(intent);
    }
}
