package com.yd.newsdk.sdk.utils.net;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Stand-in for the YD new SDK's request executor: a small scheduled thread pool. */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /** Runs a retry once its delay is over. */
    public void schedule(RetryTask task) {
        pool.schedule(task, Math.max(0, task.getDelay(TimeUnit.MILLISECONDS)), TimeUnit.MILLISECONDS);
    }
}
