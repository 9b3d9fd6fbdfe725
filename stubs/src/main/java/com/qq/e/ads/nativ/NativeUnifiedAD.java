package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class NativeUnifiedAD {
    public void loadData(int a0) { }
}
