package com.mbridge.msdk.out;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface RewardVideoListener {
    default void onLoadSuccess(com.mbridge.msdk.out.MBridgeIds a0) { }
    default void onVideoLoadSuccess(com.mbridge.msdk.out.MBridgeIds a0) { }
    default void onVideoLoadFail(com.mbridge.msdk.out.MBridgeIds a0, String a1) { }
    default void onAdShow(com.mbridge.msdk.out.MBridgeIds a0) { }
    default void onShowFail(com.mbridge.msdk.out.MBridgeIds a0, String a1) { }
    default void onVideoAdClicked(com.mbridge.msdk.out.MBridgeIds a0) { }
    default void onVideoComplete(com.mbridge.msdk.out.MBridgeIds a0) { }
    default void onEndcardShow(com.mbridge.msdk.out.MBridgeIds a0) { }
    default void onAdClose(com.mbridge.msdk.out.MBridgeIds a0, com.mbridge.msdk.out.RewardInfo a1) { }
}
