/*
 * Registration form for a phone number received as the "cellphone" extra from start(). It
 * validates the nickname, the password and the protocol checkbox, then calls RequestUtil.register
 * with this activity as the callback. On success it stores the phone number as "user_name" so the
 * phone login form prefills it, saves the returned user, and opens CellphoneLoginActivity. This
 * screen is not finished there.
 */
package com.norvero.show.ui.activities.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.WebContentActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;

public class RegisterActivity extends TitleActivity implements RequestUtil.ResultCallBack<UserResponse> {

    @Bind(R.id.register_nick_name)
    EditText mNickName;
    @Bind(R.id.register_password)
    EditText mPassword;
    @Bind(R.id.register_check_protocol)
    CheckBox mCheckPro;

    private String cellphone, nickName, password;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    public String getTitleText() {
        return "注册";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // The value is null if the activity was started without the extra rather than through
        // start(). It is passed to register as is.
        cellphone = getIntent().getStringExtra("cellphone");
    }

    @OnClick(R.id.register_submit)
    public void submit() {
        if(checkInput())
            RequestUtil.register(cellphone, nickName, password, this, this);
    }

    @OnClick(R.id.register_user_protocol)
    public void showProtocol(){
        WebContentActivity.start(this, "《用户协议》", HttpConstants.SERVER_PATH + "agreement/users.html");
    }

    /**
     * Checks stop at the first failure and show its toast. The nickname must only be non-empty.
     * The password uses the same 6 to 20 ASCII letters-and-digits rule as login. The checkbox is
     * checked last. For example, nickname "a" with password "pass1234" and the box unchecked
     * returns false with the agreement toast.
     */
    private boolean checkInput(){
        nickName = StringUtils.getInput(mNickName);
        if(StringUtils.isNull(nickName)) {
            toast("请输入昵称");
        } else {
            password = StringUtils.getInput(mPassword);
            if(StringUtils.isNull(password)) {
                toast("请输入密码");
            } else {
                if(!password.matches("^[a-zA-Z0-9]{6,20}$")){
                    toast("请输入6-20位长度的密码");
                } else {
                    // This is the only path that returns true.
                    if(mCheckPro.isChecked()) return true;
                    else toast("请您勾选阅读并接受《用户协议》");
                }
            }
        }
        return false;
    }

    @Override
    public void onSuccess(UserResponse result) {
        SharedPreferences.Editor editor = SkyApplication.preferences.edit();
        // Only the phone number is written; the password is not stored here.
        editor.putString("user_name", cellphone);
        editor.commit();
        SkyApplication.getInstance().saveUser(result.getData());
        startActivity(CellphoneLoginActivity.class);
    }

    @Override
    public void onFailure(int code, String message) {
        toast(message);
    }

    /**
     * Builds the intent with the phone number under the "cellphone" key, which afterViewBind reads
     * back.
     */
    public static void start(Context context,String cellphone){
        Intent intent = new Intent(context,RegisterActivity.class);
        intent.putExtra("cellphone",cellphone);
        context.startActivity(intent);
    }
}
