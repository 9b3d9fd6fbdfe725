package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer's playback progress listener (positions in milliseconds). */
public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
