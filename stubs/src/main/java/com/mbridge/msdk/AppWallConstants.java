package com.mbridge.msdk;

/** Stand-in for Mintegral's app-wall constants. */
public class AppWallConstants {
    public static boolean APPWALL_IS_SHOW_WHEN_SCREEN_LOCK = false;
    public static final String APPWALL_TYPE = "appwall_type";
    public static final String APPWALL_MSG = "appwall_msg";
}
