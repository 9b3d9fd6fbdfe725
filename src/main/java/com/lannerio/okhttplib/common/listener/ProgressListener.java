/*
 * BaseRequest delivers both calls through its main-thread Handler and drops them once the request
 * is cancelled.
 */
package com.lannerio.okhttplib.common.listener;

/**
 * Upload progress of one request: percent done (0-100) and speed in bytes per second.
 * Called on the client's worker thread.
 */
public interface ProgressListener {

    void progress(int progress);

    void speed(double speed);
}
