package com.qq.e.ads.banner2;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class UnifiedBannerView extends android.widget.FrameLayout {
    public UnifiedBannerView(android.content.Context context) { super(context); }
    public int getECPM() { return 0; }
}
