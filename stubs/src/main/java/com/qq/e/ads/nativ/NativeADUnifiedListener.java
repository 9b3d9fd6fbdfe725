package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface NativeADUnifiedListener {
    default void onADLoaded(java.util.List<NativeUnifiedADData> a0) { }
    default void onNoAD(com.qq.e.comm.util.AdError a0) { }
}
