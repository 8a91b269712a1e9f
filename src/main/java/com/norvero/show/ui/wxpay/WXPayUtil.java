package com.norvero.show.ui.wxpay;

import android.content.Context;

import com.norvero.pay.PayClient;
import com.norvero.show.ui.alipay.AliPayUtil;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.utils.RequestUtil;

/**
 * 微信充值: creates the recharge order with the server, then has WeChat Pay pay it.
 */
public class WXPayUtil {

    public WXPayUtil(Context context) {
    }

    /**
     * @param amount RMB; the server credits amount * 1000 P豆 once the order is paid
     */
    public void pay(final long amount, final AliPayUtil.PayStateListener listener) {
        RequestUtil.createRechargeOrder("wxpay", amount, new RequestUtil.ResultCallBack<DataResponse<String>>() {
            @Override
            public void onSuccess(DataResponse<String> result) {
                PayClient.get().pay("wxpay", result.getData(), amount, new PayClient.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                listener.onFailed();
            }
        }, null);
    }
}
