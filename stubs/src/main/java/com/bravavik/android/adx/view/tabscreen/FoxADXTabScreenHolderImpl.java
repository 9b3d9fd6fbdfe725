package com.bravavik.android.adx.view.tabscreen;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class FoxADXTabScreenHolderImpl {
    public void setCached(boolean a0) { }
    public void loadAd(int a0, String a1, com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolder.LoadAdListener a2) { if (a2 != null) a2.onError(-1, "no ad"); }
}
