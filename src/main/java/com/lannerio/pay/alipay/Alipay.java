/*
 * Runs one Alipay payment per doPay call: the blocking payV2 call runs on a new thread, and its
 * result map is posted to a main-looper Handler, where resultStatus picks one of four callbacks.
 * The ERROR_ constants are the codes onError receives.
 */
package com.lannerio.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: hands the server's signed order string to the Alipay SDK off the main thread and
 * reports the SDK's resultStatus on the main thread.
 */
public class Alipay {
    /** The SDK gave no result to read. */
    public static final int ERROR_RESULT = 1;
    /** The payment failed. */
    public static final int ERROR_PAY = 2;
    /** The network failed. */
    public static final int ERROR_NETWORK = 3;

    private final String mParams;
    private final PayTask mPayTask;
    private final AlipayResultCallBack mCallback;

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        mParams = params;
        mCallback = callback;
        // PayTask needs an Activity, so the context must be one; any other context fails here with
        // a ClassCastException.
        mPayTask = new PayTask((Activity) context);
    }

    public void doPay() {
        // The Handler is made on the main looper before the thread starts, so callbacks run on the
        // main thread whatever thread called doPay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the SDK flow ends, so it must stay off the main thread.
                final Map<String, String> payResult = mPayTask.payV2(mParams, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the payment still runs, but its result is dropped.
                        if (mCallback == null) {
                            return;
                        }
                        if (payResult == null) {
                            mCallback.onError(ERROR_RESULT);
                            return;
                        }
                        String resultStatus = payResult.get("resultStatus");
                        // Only "9000" counts as success; an unlisted non-empty status gives
                        // ERROR_PAY, a null or empty one ERROR_RESULT.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mCallback.onSuccess();
                        } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                            // paid, or not known yet: the server's order status decides
                            mCallback.onDealing();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            mCallback.onCancel();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            mCallback.onError(ERROR_NETWORK);
                        } else if (TextUtils.isEmpty(resultStatus)) {
                            mCallback.onError(ERROR_RESULT);
                        } else {
                            mCallback.onError(ERROR_PAY);
                        }
                    }
                });
            }
        }).start();
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
