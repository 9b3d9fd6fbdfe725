package com.yd.s2s.sdk.ad;

import android.content.Context;

import com.yd.common.listener.OnYqAdListener;
import com.yd.config.exception.YdError;

/** Stand-in for the YD server-to-server native request: the ad network can't be reached, so it answers onAdFailed. */
public class NativeReq {
    /**
     * In this stub, onAdFailed runs inside the constructor, before it returns, and the key, uuid,
     * count and size are ignored; the SDK's request answers only once the network replies.
     */
    public NativeReq(Context context, String key, String uuid, int adCount, int width, int height, OnYqAdListener listener) {
        listener.onAdFailed(new YdError(7423, "no ad: the YD ad network is not available"));
    }
}
