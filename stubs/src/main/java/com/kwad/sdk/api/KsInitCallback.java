package com.kwad.sdk.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface KsInitCallback {
    default void onFail(int a0, String a1) { }
    default void onSuccess() { }
}
