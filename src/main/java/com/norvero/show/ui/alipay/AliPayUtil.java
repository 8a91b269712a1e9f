package com.norvero.show.ui.alipay;

import android.content.Context;

import com.norvero.pay.PayClient;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.views.LoadingView;

/**
 * 支付宝充值: creates the recharge order with the server, then has Alipay pay it.
 */
public class AliPayUtil {

    private final LoadingView loadingView;

    /**
     * @param context     the screen that pays
     * @param loadingView shown while the order is created; may be null
     */
    public AliPayUtil(Context context, LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * @param amount RMB; the server credits amount * 1000 P豆 once the order is paid
     */
    public void pay(long amount, PayStateListener listener) {
        pay("alipay", amount, listener, loadingView);
    }

    /**
     * Creates the order for the channel ("alipay" or "wxpay") with the server, then has that
     * channel's payment service pay it.
     */
    public static void pay(final String channel, final long amount, final PayStateListener listener, LoadingView loadingView) {
        RequestUtil.createRechargeOrder(channel, amount, new RequestUtil.ResultCallBack<DataResponse<String>>() {
            @Override
            public void onSuccess(DataResponse<String> result) {
                PayClient.get().pay(channel, result.getData(), amount, new PayClient.Callback() {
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
        }, loadingView);
    }

    public interface PayStateListener {
        void onSuccess();

        /**
         * The payment is made but its result is not confirmed yet.
         */
        void onPending();

        void onFailed();
    }
}
