package com.jd.ad.sdk.data;

import android.content.Context;

import com.jd.ad.sdk.constant.AdEnums;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.slot.JadSlot;

/** Stand-in for the JD ad SDK's ad loading contract. */
public interface AdLoadService {
    void loadExpressAd(Context context, JadSlot slot, LoadCallback listener, AdEnums.AdType adType);

    void loadNativeAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback, String posId, AdEnums.AdType adType);

    /** The express ad's load result. */
    interface LoadCallback {
        void onError(int code, String message);
    }
}
