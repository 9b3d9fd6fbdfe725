/*
 * Executes a Request and, if execute throws, either reschedules itself through TaskExecutor
 * retryDelay milliseconds later or reports failure to its listener once the retry budget is spent.
 * getDelay exposes the pending deadline to the scheduler.
 */
package com.yd.newsdk.sdk.utils.net;

import com.yd.newsdk.sdk.utils.net.callbacks.DeliveryListener;
import com.yd.newsdk.sdk.utils.net.http.Request;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public final class RetryTask implements Runnable, Delayed {
    private Request request;
    private DeliveryListener callback;
    private int maxRetries = 0;
    private long retryDelay = 1500;
    private int retryCount = 0;
    private long deadline;

    public RetryTask(Request request, DeliveryListener callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            request.execute();
        } catch (Exception e) {
            // With maxRetries at 0, the first exception goes straight to onFailure. A non-200
            // reply does not throw, so it never reaches this branch.
            if (retryCount < maxRetries) {
                deadline = System.currentTimeMillis() + retryDelay;
                TaskExecutor.getInstance().schedule(this);
                retryCount++;
            } else {
                if (callback != null)
                    callback.onFailure();
            }
        }
    }

    @Override
    public final long getDelay(TimeUnit unit) {
        return unit.convert(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public final int compareTo(Delayed o) {
        return 0;
    }
}
