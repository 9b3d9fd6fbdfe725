package com.mbridge.msdk.widget;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class MBAdChoice extends android.widget.ImageView {
    /**
     * Always null in this stub, unlike View.getLayoutParams, which returns the params a parent set
     * when adding the view.
     */
    public android.view.ViewGroup.LayoutParams getLayoutParams() { return null; }
    public void setCampaign(com.mbridge.msdk.out.Campaign a0) { }
    public MBAdChoice(android.content.Context context) { super(context); }
}
