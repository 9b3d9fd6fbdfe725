package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class NativeExpressADView extends android.widget.FrameLayout {
    public NativeExpressADView(android.content.Context context) { super(context); }
}
