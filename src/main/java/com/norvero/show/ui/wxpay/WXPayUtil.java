package com.norvero.show.ui.wxpay;

import android.content.Context;

import com.norvero.show.ui.alipay.AliPayUtil;

/**
 * 微信充值: creates the recharge order with the server, then has WeChat Pay pay it.
 */
public class WXPayUtil {

    public WXPayUtil(Context context) {
    }

    /**
     * @param amount RMB; the server credits amount * 1000 P豆 once the order is paid
     */
    public void pay(long amount, AliPayUtil.PayStateListener listener) {
        AliPayUtil.pay("wxpay", amount, listener, null);
    }
}
