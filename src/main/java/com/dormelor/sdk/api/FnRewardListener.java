/*
 * Each stage of a rewarded video has its own call; AdController calls onLoad when the material
 * arrives and onShow right after starting the video screen.
 */
package com.dormelor.sdk.api;

/**
 * What the caller hears about one rewarded video of this SDK.
 */
public interface FnRewardListener {
    void onLoad();

    void onShow();

    void onExpose();

    void onClick();

    void onReward();

    void onComplete();

    void onClose();

    void onError(int code, String message, String detail);
}
