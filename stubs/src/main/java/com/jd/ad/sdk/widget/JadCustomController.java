package com.jd.ad.sdk.widget;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface JadCustomController {
    default boolean isCanUseLocation() { return false; }
    default com.jd.ad.sdk.JadLocation getJadLocation() { return null; }
    default String getDevImei() { return null; }
    default String getOaid() { return null; }
    default boolean isCanUsePhoneState() { return false; }
    default boolean isCanUseIP() { return false; }
    default String getIp() { return null; }
}
