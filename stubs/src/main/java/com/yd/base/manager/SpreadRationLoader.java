package com.yd.base.manager;

import com.yd.common.pojo.AdRation;
import com.yd.config.exception.YdError;

/** Stand-in for the YD ad SDK's splash ration loader: an empty ad view fails the splash. */
class SpreadRationLoader {
    final SpreadRequestRunnable requestRunnable;

    SpreadRationLoader(SpreadRequestRunnable requestRunnable) {
        this.requestRunnable = requestRunnable;
    }

    void onEmptyAdView(AdRation adRation) {
        if (requestRunnable.manager.innerListener != null) {
            requestRunnable.manager.innerListener.onAdFailed(new YdError(7423, "no ad: the ad view is empty"));
        }
    }
}
