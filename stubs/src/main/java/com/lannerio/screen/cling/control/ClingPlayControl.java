package com.lannerio.screen.cling.control;

import com.lannerio.screen.cling.callback.ControlCallback;
import com.lannerio.screen.cling.callback.ControlReceiveCallback;
import com.lannerio.screen.cling.entity.ClingPlayState;

/**
 * Stand-in for the DLNA casting module's renderer control. Every command goes to a renderer found
 * on the LAN; the stand-in finds none, so each command answers through the callback's fail path.
 */
public class ClingPlayControl {
    private ClingPlayState currentState = ClingPlayState.STOP;

    public ClingPlayState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(ClingPlayState state) {
        currentState = state;
    }

    public void play(ControlCallback callback) {
        noRenderer(callback);
    }

    public void pause(ControlCallback callback) {
        noRenderer(callback);
    }

    public void stop(ControlCallback callback) {
        noRenderer(callback);
    }

    /** position in milliseconds */
    public void seek(int position, ControlCallback callback) {
        noRenderer(callback);
    }

    public void setVolume(int volume, ControlCallback callback) {
        noRenderer(callback);
    }

    public void getVolume(ControlReceiveCallback callback) {
        noRenderer(callback);
    }

    public void getPositionInfo(ControlReceiveCallback callback) {
        noRenderer(callback);
    }

    private static void noRenderer(ControlCallback callback) {
        callback.fail(new IllegalStateException("No DLNA renderer found"));
    }
}
