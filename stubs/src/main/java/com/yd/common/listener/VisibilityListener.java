package com.yd.common.listener;

/** Stand-in for the YD ad SDK's exposure callback. */
public interface VisibilityListener {
    void exposure();
}
