package com.mbridge.msdk.appwall.request.network;

/** Stand-in for Mintegral's wall request callback. */
public interface AppWallRequestListener {
    void onFailed(String message);
}
