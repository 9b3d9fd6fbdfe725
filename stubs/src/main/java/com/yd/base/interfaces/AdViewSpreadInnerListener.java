package com.yd.base.interfaces;

import com.yd.common.pojo.Ration;
import com.yd.config.exception.YdError;

/** Stand-in for the YD ad SDK's splash callbacks inside the SDK, with the ration shown. */
public interface AdViewSpreadInnerListener {
    void onAdDisplay(Ration ration);

    void onAdClick(String type);

    void onAdFailed(YdError error);

    void onAdClose();
}
