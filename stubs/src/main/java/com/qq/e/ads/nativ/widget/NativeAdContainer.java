package com.qq.e.ads.nativ.widget;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class NativeAdContainer extends android.widget.FrameLayout {
    public NativeAdContainer(android.content.Context context) { super(context); }
    public NativeAdContainer(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
}
