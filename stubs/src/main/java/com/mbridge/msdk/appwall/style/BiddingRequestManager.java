package com.mbridge.msdk.appwall.style;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.ResponseListener;
import com.mbridge.msdk.foundation.same.net.error.RequestError;
import com.mbridge.msdk.foundation.same.net.request.RequestParams;

/** Stand-in for Mintegral's settings request: the ad network can't be reached, so it answers onError. */
class BiddingRequestManager {
    BiddingRequestManager(Context context) {
    }

    <T> void sendRequest(int method, String url, RequestParams params, ResponseListener<T> listener) {
        listener.onError(new RequestError(-1, "the Mintegral ad network is not available"));
    }
}
