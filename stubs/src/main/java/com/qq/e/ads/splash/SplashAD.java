package com.qq.e.ads.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class SplashAD {
    public int getECPM() { return 0; }
    public void showAd(android.view.ViewGroup a0) { }
    public void fetchAdOnly() { }
}
