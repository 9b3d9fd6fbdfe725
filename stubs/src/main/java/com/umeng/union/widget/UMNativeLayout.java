package com.umeng.union.widget;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class UMNativeLayout extends android.widget.FrameLayout {
    public UMNativeLayout(android.content.Context context) { super(context); }
}
