/*
 * Declares the rewarded video events. Only onReward carries data, an order id, and errors carry
 * code, message and detail.
 */
package com.fn.sdk.api.reward;

/**
 * What the app hears about one rewarded video request.
 */
public interface FnRewardAdListener {
    void onCached();

    void onLoaded();

    void onShow();

    void onExpose();

    void onClick();

    void onComplete();

    void onReward(String orderId);

    void onClose();

    void onError(int code, String message, String detail);
}
