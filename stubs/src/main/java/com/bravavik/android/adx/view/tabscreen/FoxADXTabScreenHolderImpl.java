package com.bravavik.android.adx.view.tabscreen;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad: a load answers its listener with an error.
 */
public class FoxADXTabScreenHolderImpl {
    public void setCached(boolean a0) { }
    public void loadAd(int slotId, String userId, com.bravavik.android.adx.view.tabscreen.FoxADXTabScreenHolder.LoadAdListener listener) { if (listener != null) listener.onError(-1, "no ad"); }
}
