package com.umeng.message.api;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public interface UPushRegisterCallback {
    default void onSuccess(String a0) { }
    default void onFailure(String a0, String a1) { }
}
