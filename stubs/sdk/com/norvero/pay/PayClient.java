// Stand-in for the payment services behind AliPayUtil and WXPayUtil (the Alipay and WeChat Pay
// SDKs). No payment service is reachable here, so every payment ends unpaid. Nothing in the app
// sets the paid field; only a test may, by reflection.
package com.norvero.pay;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One client per process. The outcome of a payment arrives on the main thread after pay returns.
 */
public class PayClient {

    private static final String TAG = "PayClient";

    private static PayClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean paid;

    private PayClient() {
    }

    public static synchronized PayClient get() {
        if (instance == null) {
            instance = new PayClient();
        }
        return instance;
    }

    /**
     * Asks the payment service of the channel (e.g. "alipay", "wxpay") to pay the order.
     *
     * @param amount the amount as the caller counts it
     * @param cb     hears onResult(false)
     */
    public void pay(String channel, String orderId, long amount, final Callback cb) {
        final boolean result = paid;
        Log.d(TAG, channel + " order " + orderId + " amount " + amount + (result ? ": paid" : ": unpaid"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(result);
            }
        });
    }

    public interface Callback {
        void onResult(boolean paid);
    }
}
