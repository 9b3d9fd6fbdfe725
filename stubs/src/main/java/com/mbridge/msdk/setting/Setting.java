package com.mbridge.msdk.setting;

/** Stand-in for Mintegral's app settings: whether and how the wall entry shows (1: the wall). */
public class Setting {
    int wallStatus = 1;

    public int getWallStatus() {
        return wallStatus;
    }
}
