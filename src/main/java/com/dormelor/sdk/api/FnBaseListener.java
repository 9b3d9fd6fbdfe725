/*
 * Errors arrive as a numeric code, a message and a detail string, while the loaded, exposure,
 * click and close calls carry nothing.
 */
package com.dormelor.sdk.api;

/**
 * What the caller hears about one splash, banner or interstitial ad of this SDK.
 */
public interface FnBaseListener {
    void onLoaded();

    void onExposure();

    void onClick();

    void onClose();

    void onError(int code, String message, String detail);
}
