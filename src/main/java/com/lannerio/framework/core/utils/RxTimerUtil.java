/*
 * Runs delayed and repeating callbacks on a main-looper Handler. Each instance holds at most one
 * scheduled Runnable in task, and schedule cancels it before posting a new one. getInstance shares
 * one instance, so its callers cancel each other's timers; newInstance gives an independent one.
 */
package com.lannerio.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot and repeating timers on the main thread; each instance runs one timer at a time
 * (starting another cancels the running one).
 */
public class RxTimerUtil {
    public interface IRxNext {
        /** @param number ticks so far, from 0 */
        void doNext(long number);
    }

    public interface IRxError {
        /** The callback threw: the timer has stopped. */
        void onError(Throwable e);
    }

    private static final RxTimerUtil INSTANCE = new RxTimerUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public static RxTimerUtil getInstance() {
        return INSTANCE;
    }

    public static RxTimerUtil newInstance() {
        return new RxTimerUtil();
    }

    /** [next] once, after [milliseconds]. */
    public void timer(long milliseconds, IRxNext next) {
        schedule(milliseconds, false, next, null);
    }

    /** [next] every [milliseconds], the first time after one interval. */
    public void interval(long milliseconds, IRxNext next) {
        schedule(milliseconds, true, next, null);
    }

    public void interval(long milliseconds, IRxNext next, IRxError error) {
        schedule(milliseconds, true, next, error);
    }

    private void schedule(long milliseconds, boolean repeat, IRxNext next, IRxError error) {
        cancel();
        task = new Runnable() {
            private long number;

            @Override
            public void run() {
                try {
                    if (repeat) {
                        // The next run is posted before the callback, so the period counts from
                        // this run's start, and a callback that calls cancel removes that next
                        // run.
                        handler.postDelayed(this, milliseconds);
                    } else {
                        // A finished one-shot clears task, so cancel has nothing left to remove.
                        task = null;
                    }
                    next.doNext(number++);
                } catch (Throwable e) {
                    // Stops any reposted run. Without an error callback, the exception is rethrown
                    // on the main thread.
                    cancel();
                    if (error == null) {
                        throw e;
                    }
                    error.onError(e);
                }
            }
        };
        handler.postDelayed(task, milliseconds);
    }

    public void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
