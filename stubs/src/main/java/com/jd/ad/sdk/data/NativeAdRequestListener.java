package com.jd.ad.sdk.data;

import com.jd.ad.sdk.constant.AdEnums;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.net.HttpRequest;

/** Stand-in for the JD ad SDK's native ad response handler: a failed request fails the load. */
class NativeAdRequestListener implements HttpRequest.Callback {
    private final JadNativeAdCallback callback;

    NativeAdRequestListener(AdLoader loader, long requestTime, JadNativeAdCallback callback, byte[] body, String url,
                            String posId, JadNativeSlot slot, AdEnums.AdType adType) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String message) {
        callback.nativeAdDidFail(null, JadErrorBuilder.buildError(code, message));
    }
}
