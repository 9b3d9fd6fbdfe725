package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class NativeUnifiedADData {
    public void resume() { }
    public int getAdPatternType() { return 0; }
    public void bindAdToView(android.app.Activity a0, com.qq.e.ads.nativ.widget.NativeAdContainer a1, android.widget.FrameLayout.LayoutParams a2, java.util.List<?> a3, java.util.List<?> a4) { }
    public void bindImageViews(java.util.List<?> a0, int a1) { }
    public void setNativeAdEventListener(com.qq.e.ads.nativ.NativeADEventListener a0) { }
    public void bindMediaView(com.qq.e.ads.nativ.MediaView a0, com.qq.e.ads.cfg.VideoOption a1, com.qq.e.ads.nativ.NativeADMediaListener a2) { }
    public String getTitle() { return null; }
    public boolean isAppAd() { return false; }
    public void destroy() { }
}
