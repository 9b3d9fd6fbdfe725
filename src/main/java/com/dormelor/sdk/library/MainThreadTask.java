/*
 * Base class carrying ad and app IDs, plus a helper that delivers one message to a MessageHandler
 * on an activity's main looper.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public abstract class MainThreadTask<T> {
    public String adId;
    public String appId;

    public void postToMainThread(Activity activity, final MessageHandler messageHandler, final int what, Object obj) {
        // A new Handler is built per call, so delivery is asynchronous on the main thread, and a
        // null messageHandler drops the message silently.
        Handler handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (messageHandler != null) {
                    messageHandler.handleMessage(msg);
                }
            }
        };
        Message msg = handler.obtainMessage(what, obj);
        msg.sendToTarget();
    }
}
