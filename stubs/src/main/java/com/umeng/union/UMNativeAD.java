package com.umeng.union;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class UMNativeAD {
    public void setAdEventListener(Object a0) { }
    public String getImageUrl() { return null; }
    public String getTitle() { return null; }
    public String getContent() { return null; }
    public void bindView(android.app.Activity a0, com.umeng.union.widget.UMNativeLayout a1, java.util.List<?> a2) { }
}
