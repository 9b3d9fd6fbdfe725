package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface TTAppDownloadListener {
    /**
     * These default empty bodies let an implementer leave methods out. In Pangle these methods are
     * abstract.
     */
    default void onDownloadActive(long a0, long a1, String a2, String a3) { }
    default void onDownloadPaused(long a0, long a1, String a2, String a3) { }
    default void onDownloadFailed(long a0, long a1, String a2, String a3) { }
    default void onDownloadFinished(long a0, String a1, String a2) { }
    default void onInstalled(String a0, String a1) { }
    default void onIdle() { }
}
