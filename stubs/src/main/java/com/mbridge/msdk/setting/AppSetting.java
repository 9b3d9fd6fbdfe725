package com.mbridge.msdk.setting;

/** Stand-in for Mintegral's app settings with the wall mode (1: the wall, 2: shuffle, 0: none). */
public class AppSetting extends Setting {
    int wallMode = 1;

    public int getWallMode() {
        return wallMode;
    }
}
