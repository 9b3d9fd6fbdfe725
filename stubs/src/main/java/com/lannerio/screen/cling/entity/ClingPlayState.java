package com.lannerio.screen.cling.entity;

/** Stand-in for the DLNA casting module's playback states. */
public enum ClingPlayState {
    PLAY, PAUSE, STOP, PLAY_COMPLETE
}
