/*
 * Turns a whole-number amount typed by the user into P beans at 1000 per unit and starts an Alipay
 * or WeChat payment for it. On success it adds the beans to the stored user's balance and closes
 * with RESULT_OK. The balance shown comes from a server request made in afterViewBind. amount is
 * the shared state: afterTextChanged and showBeanAmount set it as the user types, pay reads it,
 * and onSuccess uses it again to credit the user.
 */
package com.norvero.show.ui.activities.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.alipay.AliPayUtil;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.UserBalanceResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.StringUtils;
import com.norvero.show.ui.views.MyToast;
import com.norvero.show.ui.wxpay.WXPayUtil;

public class RechargeActivity extends TitleActivity implements TextWatcher, AliPayUtil.PayStateListener, RequestUtil.ResultCallBack<UserBalanceResponse> {

    @Bind(R.id.recharge_balance)
    TextView mBalance;
    @Bind(R.id.recharge_rmb_amount)
    EditText mRMBAmount;
    @Bind(R.id.recharge_p_point_amount)
    TextView mPPointAmount;

    /**
     * The last amount parsed from the input. pay only starts a payment while it is above 0.
     */
    private long amount;
    private User user;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_recharge;
    }

    @Override
    public String getTitleText() {
        return "P豆充值";
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {

        user = SkyApplication.getInstance().getCurrentUser();
        // The field is cleared and the bean count set to 0 before the watcher is attached, so this
        // reset does not run afterTextChanged.
        mRMBAmount.getText().clear();
        mPPointAmount.setText("0");
        mRMBAmount.addTextChangedListener(this);

        RequestUtil.getUserBalance(this, null);
    }

    @Override
    public void onSuccess(UserBalanceResponse result) {
        // The server balance replaces the stored one and is saved, so the label and the stored
        // user match.
        user.setGoldBalance(result.getGold_balance());
        mBalance.setText("您的P豆余额：" + user.getGoldBalance());
        SkyApplication.getInstance().saveUser(user);
    }

    @Override
    public void onFailure(int code, String message) {
        toast("获取P豆余额失败");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only all-digit text is converted. Any other text leaves amount and the bean count as
        // they were.
        if (s.toString().matches("^[0-9]*$")) {
            showBeanAmount(StringUtils.getInput(mRMBAmount));
        }
    }

    private void showBeanAmount(String input) {
        // A leading zero is removed by setting the text again, which runs afterTextChanged once
        // more with the shorter text. For example, 05 becomes 5 and then shows 5000, and 005 needs
        // two passes because only the first zero goes each time.
        if (input.startsWith("0")) {
            mRMBAmount.setText(input.replaceFirst("0", ""));
        } else {
            amount = StringUtils.isNull(mRMBAmount) ? 0 : Long.valueOf(input);
            // Each unit buys 1000 P beans, e.g. 12 shows 12000.
            mPPointAmount.setText(String.valueOf(amount * 1000));
        }
    }

    @OnClick({R.id.recharge_btn_alipay, R.id.recharge_btn_wechat})
    public void pay(View view) {
        if (amount > 0) {
            switch (view.getId()) {
                case R.id.recharge_btn_alipay:
                    // This activity is passed as the listener, so the outcome comes back through
                    // onSuccess, onPending or onFailed.
                    new AliPayUtil(this, this).pay(amount, this);
                    break;
                case R.id.recharge_btn_wechat:
                    new WXPayUtil(this).pay(amount, this);
                    break;
            }
        } else {
            toast("请输入充值金额");
        }
    }

    @Override
    public void onSuccess() {
        MyToast.showBottom("支付成功");
        // The credit is worked out locally from amount, e.g. 12 adds 12000 to the stored balance.
        user.setGoldBalance(user.getGoldBalance() + (amount * 1000));
        SkyApplication.getInstance().saveUser(user);
        finish();
    }

    @Override
    public void onPending() {
        MyToast.showBottom("支付结果确认中");
    }

    @Override
    public void onFailed() {
        MyToast.showBottom("支付失败");
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK to the caller, whether a payment went through or not,
        // because all closes pass through this override.
        setResult(RESULT_OK);
        super.finish();
    }
}
