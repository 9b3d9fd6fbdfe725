/*
 * A single method through which a controller receives the Messages that its loaders and views post
 * to it.
 */
package com.dormelor.sdk.library;

import android.os.Message;

/**
 * A controller's handler of the messages its loaders and views post to the main thread.
 */
public interface MessageHandler {
    void handleMessage(Message msg);
}
