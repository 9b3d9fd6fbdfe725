package com.jd.ad.sdk.slot;

/** Stand-in for the JD ad SDK's ad slot item; the stand-in network fills none. */
public class AdItem {
    public boolean isAvailable() {
        return false;
    }
}
