/*
 * Periodically uploads pending reports. startRefresh replaces any running Timer and task with new
 * ones that call ReportStore.uploadPendingReports on the stored context, and cancelTimer stops
 * both. getInstance hands out one shared instance, and setContext must be called before the task
 * does anything.
 */
package com.fn.sdk.library;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class AdRefreshTimer {
    private Timer timer;
    /**
     * Static, so a positive seconds value persists across calls: startRefresh(30) followed by
     * startRefresh(0) keeps the interval at 30000 ms.
     */
    private static int intervalMillis = 60*1000;
    private static AdRefreshTimer instance;
    private Context context;

    public void cancelTimer() {
        if(this.timer != null) {
            this.timer.cancel();
        }
        if(this.refreshTask != null) {
            this.refreshTask.cancel();
        }
    }

    public static synchronized AdRefreshTimer getInstance() {
        if (instance == null) {
            instance = new AdRefreshTimer();
        }
        return instance;
    }

    public AdRefreshTimer setContext(Context context) {
        this.context = context;
        return this;
    }

    private TimerTask refreshTask;

    public void startRefresh(int seconds) {
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if(seconds > 0) {
            intervalMillis = seconds*1000;
        }
        if( refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if(context != null) {
                    ReportStore.uploadPendingReports(context);
                }
            }
        };
        // first upload after 5 seconds, then at the configured interval
        timer.schedule(refreshTask, 5*1000, intervalMillis);
    }
}
