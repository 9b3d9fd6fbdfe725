package com.velrilio.sdk.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class WMSplashAd {
    public void loadAdOnly() { }
    public void showAd(android.view.ViewGroup a0) { }
}
