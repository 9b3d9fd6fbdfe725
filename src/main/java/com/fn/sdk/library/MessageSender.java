/*
 * Posts an object to a Handler as a message with the given id.
 */
package com.fn.sdk.library;

import android.os.Handler;

public abstract class MessageSender<T> {
    public void sendMessage(Handler handler, int msgID, Object object) {
        handler.obtainMessage(msgID, object).sendToTarget();
    }

}
