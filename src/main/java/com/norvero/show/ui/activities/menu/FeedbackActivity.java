/*
 * Collects a feedback message and a phone number, checks them and submits them through
 * RequestUtil, then closes once the request succeeds. The phone field starts filled from the
 * stored user_name preference. A text watcher on the message keeps the remaining-words label
 * current. send runs checkInput first, and checkInput copies the inputs into content and cellphone
 * as it checks them. The request reads those fields, so the check must run before the request. The
 * activity is also the request's callback and receives onSuccess or onFailure.
 */
package com.norvero.show.ui.activities.menu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.utils.UIUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements TextWatcher, RequestUtil.ResultCallBack<BaseResponse> {

    private String content;
    private String cellphone;

    public static final int MAX_LENGTH = 140;

    @Bind(R.id.feedback_et_content)
    EditText mContent;
    @Bind(R.id.feedback_et_cellphone)
    EditText mCellphone;
    @Bind(R.id.feedback_word_left)
    TextView mWordLeft;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        mCellphone.setText(SkyApplication.preferences.getString("user_name", ""));
        mContent.addTextChangedListener(this);
    }

    @OnClick(R.id.feedback_btn_send)
    public void send() {
        if (checkInput()) {
            RequestUtil.feedback(content, cellphone, this, this);
        }
    }

    @OnClick(R.id.feedback_btn_back)
    public void back() {
        finish();
    }

    /**
     * Checks run in a fixed order and only the first problem is reported: an empty message, then
     * an empty phone, then a phone that fails checkMobile. Each read is stored in content or
     * cellphone as it happens, which send relies on.
     */
    private boolean checkInput() {
        if (StringUtils.isNull(content = StringUtils.getInput(mContent))) {
            toast("请输入您的问题或建议");
        } else if (StringUtils.isNull(cellphone = StringUtils.getInput(mCellphone))) {
            toast("请输入手机号码");
        } else if (!StringUtils.checkMobile(cellphone)) {
            toast("请输入正确的手机号码");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With 40 characters typed this shows 100 left.
        mWordLeft.setText("还可以输入" + (MAX_LENGTH - s.length()) + "字");
    }

    @Override
    public void onSuccess(BaseResponse result) {
        toast("我们已经收到您的宝贵意见");
        // The finish is delayed by 2000 so the thank-you toast appears before the screen closes.
        UIUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onFailure(int code, String message) {
        toast("提交失败，再试一次");
    }
}
