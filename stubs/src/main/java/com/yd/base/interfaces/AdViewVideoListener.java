package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

/** Stand-in for the YD ad SDK's rewarded video callbacks. */
public interface AdViewVideoListener {
    void onAdShow();

    void onVideoPrepared();

    void onAdClick(String landingUrl);

    void onVideoReward(double amount);

    void onVideoCompleted();

    void onSkipVideo();

    void onAdClose();

    void onAdFailed(YdError error);
}
