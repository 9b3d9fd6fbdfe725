package com.mbridge.msdk.out;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MBNativeHandler {
    public void load() { }
    public void registerView(android.view.View a0, com.mbridge.msdk.out.Campaign a1) { }
}
