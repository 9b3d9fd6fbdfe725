/*
 * Two callbacks that receive the video url and any extra objects when the user clicks pause or
 * resume.
 */
package com.dormelor.sdk.library;

/**
 * Watcher of the user's play actions on a video player (set with BaseVideoPlayer.setJcBuriedPoint).
 */
public interface DebugLogger {
    void onClickPause(String url, Object... objects);

    void onClickResume(String url, Object... objects);
}
