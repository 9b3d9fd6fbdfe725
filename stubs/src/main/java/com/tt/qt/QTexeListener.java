package com.tt.qt;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface QTexeListener {
    default void onComplete() { }
    default void onError(int a0, String a1) { }
    default void timeOut() { }
    default void onClick() { }
}
