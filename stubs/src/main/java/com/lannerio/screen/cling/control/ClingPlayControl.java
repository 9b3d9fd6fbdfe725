package com.lannerio.screen.cling.control;

import com.lannerio.screen.cling.callback.ControlCallback;
import com.lannerio.screen.cling.callback.ControlReceiveCallback;
import com.lannerio.screen.cling.entity.ClingPlayState;
import com.lannerio.screen.cling.manager.ClingManager;
import com.lannerio.screen.cling.manager.StandInRenderer;

/**
 * Stand-in for the DLNA casting module's renderer control: each command goes to the selected
 * renderer (the stand-in one) and answers through the callback; without a selected renderer it fails.
 */
public class ClingPlayControl {
    private ClingPlayState currentState = ClingPlayState.STOP;

    public ClingPlayState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(ClingPlayState state) {
        currentState = state;
    }

    /** Sets [url] on the selected renderer and plays it. */
    public void playNew(String url, ControlCallback callback) {
        run(callback, r -> {
            r.setUrl(url);
            r.play();
        });
    }

    public void play(ControlCallback callback) {
        run(callback, StandInRenderer::play);
    }

    public void pause(ControlCallback callback) {
        run(callback, StandInRenderer::pause);
    }

    public void stop(ControlCallback callback) {
        run(callback, StandInRenderer::stop);
    }

    /** position in milliseconds */
    public void seek(int position, ControlCallback callback) {
        run(callback, r -> r.seek(position));
    }

    public void setVolume(int volume, ControlCallback callback) {
        run(callback, r -> r.setVolume(volume));
    }

    public void getVolume(ControlReceiveCallback callback) {
        run(callback, r -> callback.receive(r.volume()));
    }

    /** The position in seconds. */
    public void getPositionInfo(ControlReceiveCallback callback) {
        run(callback, r -> callback.receive(r.position() / 1000));
    }

    private interface Command {
        void apply(StandInRenderer renderer);
    }

    private static void run(ControlCallback callback, Command command) {
        if (ClingManager.getInstance().getSelectedDevice() == null) {
            callback.fail(new IllegalStateException("No DLNA renderer selected"));
            return;
        }
        try {
            command.apply(StandInRenderer.get());
        } catch (IllegalStateException e) {
            callback.fail(e);
            return;
        }
        callback.success(StandInRenderer.get().state());
    }
}
