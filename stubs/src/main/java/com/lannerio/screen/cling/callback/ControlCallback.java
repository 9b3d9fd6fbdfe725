package com.lannerio.screen.cling.callback;

/** Stand-in for the DLNA casting module's result callback of a renderer command. */
public interface ControlCallback {
    void success(Object response);

    void fail(Exception response);
}
