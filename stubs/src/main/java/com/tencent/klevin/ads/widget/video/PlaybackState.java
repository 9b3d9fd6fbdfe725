package com.tencent.klevin.ads.widget.video;

/** Stand-in for the Klevin ad SDK's player states. */
public enum PlaybackState {
    UNINITIALIZED, PREPARED, PLAY, PAUSE, STOP, END, ERROR
}
