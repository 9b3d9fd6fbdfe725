/*
 * Declares the draw page callbacks. Most pass the FnDrawData they concern, onLoaded passes the
 * whole list, loadConfig passes a time and a count, and onReward carries no item at all. Errors
 * carry code, message and detail.
 */
package com.fn.sdk.api.draw;

import java.util.List;

/**
 * What the app hears about one draw (full-screen video feed) request.
 */
public interface FnDrawAdListener {
    void onRequest();

    void loadConfig(int time, int count);

    void onLoaded(List<FnDrawData> list);

    void onExposure(FnDrawData fnDrawData);

    void onClick(FnDrawData fnDrawData);

    void onReward();

    void onVideoPlayStart(FnDrawData fnDrawData);

    void onVideoPlayPause(FnDrawData fnDrawData);

    void onVideoPlayResume(FnDrawData fnDrawData);

    void onVideoPlayEnd(FnDrawData fnDrawData);

    void onVideoPlayError(FnDrawData fnDrawData);

    void onError(int code, String message, String detail);
}
