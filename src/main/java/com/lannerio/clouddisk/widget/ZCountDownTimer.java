/*
 * Runs a countdown by re-posting one Runnable, mTick, on a main-thread Handler until the stop time
 * passes. start() fixes the stop time from mMillisInFuture and posts the first tick at once. Each
 * tick computes the time left from that stop time, calls onTick and schedules the next one.
 * cancel() sets a flag and removes the pending tick.
 */
package com.lannerio.clouddisk.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper, like android.os.CountDownTimer, but whose duration
 * (mMillisInFuture) may be changed between runs: each start() reads it again. start() on a running
 * countdown restarts it.
 */
public abstract class ZCountDownTimer {

    protected long mMillisInFuture;

    protected final long mCountdownInterval;

    private long mStopTimeInFuture;

    private boolean mCancelled = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // This check matters because cancel() called from inside onTick finds nothing pending
            // to remove, and the tick then posts itself again.
            if (mCancelled) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            long start = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // Subtracts the time onTick took. With a 1000 ms interval and 5000 ms left, a 1200 ms
            // onTick gives -200, which the loop turns into 800, skipping the missed tick.
            long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - start);
            while (delay < 0) {
                delay += mCountdownInterval;
            }
            mHandler.postDelayed(this, delay);
        }
    };

    public ZCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public final synchronized ZCountDownTimer start() {
        mHandler.removeCallbacks(mTick);
        mCancelled = false;
        // A duration of zero or less calls onFinish at once on the calling thread, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
