/*
 * Counts down a duration in one-second steps on a java.util.Timer, calling onStart once, onTick
 * with the time left on each step and onFinish when it reaches zero. start creates the timer if
 * needed and schedules a CountdownTask; stop cancels the shared timer, and the task calls stop
 * itself at the end.
 */
package com.fn.sdk.library;

import java.util.Timer;
import java.util.TimerTask;

public class Intervalometer {
    public TimerListener listener;
    public Timer timer;

    /**
     * Delay and period are in milliseconds, matching the 1000 subtracted on each run.
     */
    public long initialDelay = 0;

    public long period = 1000;
    public long duration = 3000;

    public Intervalometer(long duration, TimerListener listener) {
        new TimerTask() {
            @Override
            public void run() {

            }
        };
        this.duration = duration;
        this.initialDelay = 0;
        this.period = 1000;
        this.listener = listener;
    }

    public void stop() {
        if (timer != null) {
            LogUtil.logErrorTaggedDebug("Intervalometer", "timer cancel");
            timer.cancel();
            timer = null;
        }
    }

    public Intervalometer start() {
        if (listener != null) {
            listener.onStart();
        }
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask currTask = new CountdownTask(duration, listener);
        // Runs first after initialDelay, then every period; calling start again before stop
        // schedules a second task on the same timer.
        timer.schedule(currTask, initialDelay, period);
        return this;
    }

    /**
     * Inner class, so the stop() it calls cancels the enclosing Intervalometer's timer.
     */
    public class CountdownTask extends TimerTask {
        public TimerListener listener;
        public long remaining = 0;

        public CountdownTask(long remaining, TimerListener listener) {
            this.remaining = remaining;
            this.listener = listener;
        }

        @Override
        public void run() {
            // With 3000 ms the runs report 3000, 2000 and 1000, and the fourth run sees 0, stops
            // and finishes; 2500 gives 2500, 1500, 500 and finishes at -500. A zero or negative
            // duration finishes on the first run.
            if (remaining > 0) {
                if (listener != null) {
                    listener.onTick(remaining);
                }
            } else {
                stop();
                if (listener != null) {
                    listener.onFinish();
                }
            }
            remaining -= 1000;
        }
    }
}
