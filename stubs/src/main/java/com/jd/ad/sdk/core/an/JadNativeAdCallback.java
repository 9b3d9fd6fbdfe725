package com.jd.ad.sdk.core.an;

import com.jd.ad.sdk.model.error.JadError;

/** Stand-in for the JD ad SDK's native ad result callback. */
public interface JadNativeAdCallback {
    void nativeAdDidFail(Object ad, JadError error);
}
