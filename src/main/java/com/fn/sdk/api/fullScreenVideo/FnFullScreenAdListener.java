/*
 * Declares the full-screen video events, from load through play start, end, skip, click and close;
 * errors carry code, message and detail.
 */
package com.fn.sdk.api.fullScreenVideo;

/**
 * What the app hears about one full-screen video request.
 */
public interface FnFullScreenAdListener {
    void onLoad();

    void onPlayStart();

    void onPlayEnd();

    void onSkipped();

    void onClick();

    void onClose();

    void onError(int code, String message, String detail);
}
