package com.kwad.components.core.video;

/** Stand-in for the Kuaishou ad SDK's video play callbacks. */
public class VideoPlayStateListener {
    public void onVideoPlayStart() {
    }

    public void onVideoPlaying() {
    }

    public void onVideoPlayCompleted() {
    }
}
