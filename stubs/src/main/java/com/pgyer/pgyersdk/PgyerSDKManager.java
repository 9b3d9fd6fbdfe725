package com.pgyer.pgyersdk;

import android.content.Context;

import com.pgyer.pgyersdk.callback.CheckoutCallBack;

/** Stand-in for the Pgyer distribution SDK: its update service can't be reached, so the check fails. */
public final class PgyerSDKManager {
    public static void checkVersionUpdate(Context context, CheckoutCallBack callBack) {
        callBack.onFail("Pgyer update service not available");
    }
}
