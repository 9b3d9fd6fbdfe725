package com.mbridge.msdk.foundation.same.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Mintegral's task runner: one background thread; listeners hear of the states on the main thread. */
public class CommonTaskLoader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public CommonTaskLoader(Context context) {
    }

    public void run(final CommonTask task, final CommonTask.Listener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                tell(listener, CommonTask.State.RUNNING);
                task.runTask();
                tell(listener, CommonTask.State.FINISH);
            }
        });
    }

    private void tell(final CommonTask.Listener listener, final CommonTask.State state) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChange(state);
                }
            });
        }
    }

    public void cancel(CommonTask task) {
        task.cancelTask();
    }

    public void release() {
        executor.shutdownNow();
    }
}
