/*
 * Combines the ResponseListener and ProgressListener calls in one interface and adds retryALlError
 * for the failure after the last retry.
 */
package com.lannerio.okhttplib.common.listener;

/**
 * What an upload manager reports to the screen that started an upload.
 */
public interface UploadListener<T> {

    void uploadSuccess(T t);

    void progress(int progress);

    void speed(double speed);

    void error(Exception e);

    /** The upload failed and every retry failed too. */
    void retryALlError(Exception e);
}
