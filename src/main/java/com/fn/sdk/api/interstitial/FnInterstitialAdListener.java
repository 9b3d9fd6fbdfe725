/*
 * Declares the interstitial events; onCached is separate from onOpen and onExposure, and errors
 * carry code, message and detail.
 */
package com.fn.sdk.api.interstitial;

/**
 * What the app hears about one interstitial request.
 */
public interface FnInterstitialAdListener {
    void onCached();

    void onOpen();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int code, String message, String detail);
}
