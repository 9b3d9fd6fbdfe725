package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MediaView extends android.widget.FrameLayout {
    /**
     * This override ignores every call, so the view never changes visibility, unlike a
     * FrameLayout.
     */
    public void setVisibility(int a0) { }
    public MediaView(android.content.Context context) { super(context); }
}
