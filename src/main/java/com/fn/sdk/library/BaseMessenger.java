/*
 * Holds a name and description pair and posts a message with a what code and payload to the given
 * Handler, which delivers it on that handler's thread.
 */
package com.fn.sdk.library;

import android.os.Handler;

public abstract class BaseMessenger<T> {
    public String name;
    public String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void sendMessage(Handler handler, int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
