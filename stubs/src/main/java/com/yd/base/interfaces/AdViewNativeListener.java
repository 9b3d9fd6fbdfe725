package com.yd.base.interfaces;

import com.yd.common.pojo.YdNativePojo;
import com.yd.config.exception.YdError;

import java.util.List;

/** Stand-in for the YD ad SDK's native ad callbacks. */
public interface AdViewNativeListener {
    void onAdDisplay(List<YdNativePojo> nativePojos);

    void onAdFailed(YdError error);

    void onAdClick(int position, String landingUrl);
}
