package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

/** Stand-in for the YD ad SDK's splash ad callbacks. */
public interface AdViewSpreadListener {
    void onAdDisplay();

    void onAdClick(String url);

    void onAdFailed(YdError error);

    void onAdClose();
}
