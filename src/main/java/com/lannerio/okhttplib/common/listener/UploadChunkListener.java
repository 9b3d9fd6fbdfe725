/*
 * A single-method callback, so Java and Kotlin callers can pass a lambda.
 */
package com.lannerio.okhttplib.common.listener;

import com.lannerio.clouddisk.entity.UploadCallBackEntry;

/**
 * Told when a backed-up file is finished on the server.
 */
public interface UploadChunkListener {

    void callBack(UploadCallBackEntry entry);
}
