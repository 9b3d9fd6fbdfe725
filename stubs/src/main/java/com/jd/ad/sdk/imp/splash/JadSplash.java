package com.jd.ad.sdk.imp.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class JadSplash {
    public void loadAd() { }
    public void destroy() { }
}
