package com.bravavik.android.adx.base;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FoxADXConstant {
    public static enum CURRENCY {
        RMB;
    }
}
