package com.mbridge.msdk.appwall.request;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.response.JsonResponseHandler;

/** Stand-in for Mintegral's wall entry request: the ad network can't be reached, so it answers onFailed. */
public class EntryRequest {
    public EntryRequest(Context context) {
    }

    public void requestEntry(String unitId, JsonResponseHandler handler) {
        handler.onFailed("the Mintegral ad network is not available");
    }
}
