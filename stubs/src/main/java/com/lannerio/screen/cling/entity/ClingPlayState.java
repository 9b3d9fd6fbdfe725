package com.lannerio.screen.cling.entity;

/** Stand-in for the DLNA casting module's playback states (no renderer is ever found). */
public enum ClingPlayState {
    PLAY, PAUSE, STOP, PLAY_COMPLETE
}
