package com.mbridge.msdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MBridgeConstans {
    public static int PLACEMENT_ID = 0;
}
