package com.lannerio.pay.alipay;

import android.app.Activity;

/**
 * Stand-in for the app's Alipay payment module (the Alipay SDK can't be had): there is no Alipay
 * to hand the order to, so doPay answers the pay error and the order stays unpaid.
 */
public class Alipay {
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private final AlipayResultCallBack mCallback;

    public Alipay(Activity activity, String params, AlipayResultCallBack callback) {
        mCallback = callback;
    }

    public void doPay() {
        if (mCallback != null) {
            mCallback.onError(ERROR_PAY);
        }
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
