/*
 * Declares the splash events; every one but onError takes no argument.
 */
package com.fn.sdk.api.splash;

/**
 * What the app hears about one splash request.
 */
public interface FnSplashAdListener {
    void onError(int code, String message, String detail);

    void onLoaded();

    void onExposure();

    void onClick();

    void onClose();
}
