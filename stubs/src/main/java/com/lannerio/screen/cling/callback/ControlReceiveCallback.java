package com.lannerio.screen.cling.callback;

/** Stand-in for the DLNA casting module's callback of a renderer query (volume, position). */
public interface ControlReceiveCallback extends ControlCallback {
    void receive(long size);
}
