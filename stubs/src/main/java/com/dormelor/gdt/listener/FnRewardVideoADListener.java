package com.dormelor.gdt.listener;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface FnRewardVideoADListener {
    void adApiError();
    void onReward(java.util.Map<String, Object> map);
    void onADShow();
    void onADExpose();
    void onADClick();
    void onRequest();
    void onVideoCached();
    void onVideoComplete();
    void onError(int code, String message);
    void onADClose();
    void onADLoad();
}
