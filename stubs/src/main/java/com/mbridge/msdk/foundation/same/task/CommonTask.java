package com.mbridge.msdk.foundation.same.task;

/** Stand-in for Mintegral's background task: run, cancel or pause, with a state listener. */
public abstract class CommonTask implements Runnable {
    public abstract void runTask();

    public abstract void cancelTask();

    public abstract void pauseTask(boolean pause);

    @Override
    public void run() {
        runTask();
    }

    /** A task's life. */
    public enum State {
        READY, RUNNING, CANCEL, FINISH
    }

    /** Told when the task's state changes. */
    public interface Listener {
        void onStateChange(State state);
    }
}
