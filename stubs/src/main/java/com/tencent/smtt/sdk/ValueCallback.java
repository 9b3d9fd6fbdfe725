package com.tencent.smtt.sdk;

/** Stand-in for the X5 (TBS) browser core's ValueCallback: hands one value back to the page. */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
