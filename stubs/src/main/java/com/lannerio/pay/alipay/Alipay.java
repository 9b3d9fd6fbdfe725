package com.lannerio.pay.alipay;

import android.content.Context;

/**
 * Stand-in for the app's Alipay payment helper: the Alipay service can't be reached, so a payment
 * is never made and ends in onError(ERROR_PAY); orders stay unpaid.
 */
public class Alipay {
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private final AlipayResultCallBack callback;

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        this.callback = callback;
    }

    public void doPay() {
        if (callback != null) {
            callback.onError(ERROR_PAY);
        }
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
