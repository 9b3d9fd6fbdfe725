package com.jd.ad.sdk.data;

import com.jd.ad.sdk.constant.AdEnums;
import com.jd.ad.sdk.net.HttpRequest;
import com.jd.ad.sdk.slot.JadSlot;

/** Stand-in for the JD ad SDK's express ad response handler: a failed request fails the load. */
class ExpressAdRequestListener implements HttpRequest.Callback {
    private final AdLoadService.LoadCallback listener;

    ExpressAdRequestListener(AdLoader loader, long requestTime, AdLoadService.LoadCallback listener, String requestId,
                             JadSlot slot, AdEnums.AdType adType) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int code, String message) {
        listener.onError(code, message);
    }
}
