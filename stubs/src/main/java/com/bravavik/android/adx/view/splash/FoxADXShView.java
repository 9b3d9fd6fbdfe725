package com.bravavik.android.adx.view.splash;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXShView extends android.widget.FrameLayout {
    public int getECPM() { return 0; }
    public void setAdListener(com.bravavik.android.adx.view.splash.FoxADXSplashAd.LoadAdInteractionListener a0) { }
    public void showAd(android.app.Activity a0, com.bravavik.android.adx.base.FoxADXADBean a1) { }
    public void destroy() { }
    public void setWinPrice(String a0, int a1, com.bravavik.android.adx.base.FoxADXConstant.CURRENCY a2) { }
    public FoxADXShView(android.content.Context context) { super(context); }
}
