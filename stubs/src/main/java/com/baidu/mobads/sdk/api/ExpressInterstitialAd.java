package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class ExpressInterstitialAd {
    public void show(android.app.Activity a0) { }
    public void load() { }
    public void setLoadListener(com.baidu.mobads.sdk.api.ExpressInterstitialListener a0) { }
    public void setDownloadListener(com.baidu.mobads.sdk.api.ExpressInterstitialAd.InterAdDownloadWindowListener a0) { }
    public interface InterAdDownloadWindowListener {
        default void adDownloadWindowClose() { }
        default void adDownloadWindowShow() { }
        default void onADPermissionClose() { }
        default void onADPermissionShow() { }
        default void onADPrivacyClick() { }
        default void onADPrivacyClose() { }
    }
}
