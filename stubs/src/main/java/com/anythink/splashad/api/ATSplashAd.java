package com.anythink.splashad.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class ATSplashAd {
    /**
     * This stub reports no load result.
     */
    public void loadAd() { }
    public void show(android.app.Activity a0, android.view.ViewGroup a1) { }
}
