package com.mbridge.msdk.appwall.request.network;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.request.RequestParams;

/** Stand-in for Mintegral's wall request: the ad network can't be reached, so it answers onFailed. */
public class AppWallRequest {
    public AppWallRequest(Context context) {
    }

    public void post(int method, String url, RequestParams params, AppWallRequestListener listener) {
        listener.onFailed("the Mintegral ad network is not available: " + url);
    }

    public void postSecondary(int method, String url, RequestParams params, AppWallRequestListener listener) {
        post(method, url, params, listener);
    }
}
