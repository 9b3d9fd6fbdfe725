/*
 * Runs each dispatched Runnable one at a time, in posting order, on a single background
 * HandlerThread that the constructor creates and starts. destroy quits that thread's looper.
 */
package com.lannerio.okhttplib.internal.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadDispatcher implements Dispatcher {


    private static final String TAG = "com.lannerio.okhttplib.internal.dispatch.ThreadDispatcher";
    private Looper looper;
    private final Handler handler;

    private HandlerThread handlerThread;


    public ThreadDispatcher() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // The thread is started first because getLooper waits until the started thread has
        // prepared its looper.
        this.looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    @Override
    public void dispatch(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public void destroy() {
        try {
            // quit drops queued runnables that have not run yet. After it, post returns false and
            // later dispatches are never run.
            looper.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
