/*
 * Declares the banner events an app implements; each error carries a code, a message and a detail
 * string.
 */
package com.fn.sdk.api.banner;

/**
 * What the app hears about one banner request.
 */
public interface FnBannerAdListener {
    void onReceive();

    void onExposure();

    void onClicked();

    void onClosed();

    void onError(int code, String message, String detail);
}
