/*
 * Pairs a string key with an HttpCallbacks request callback in two public, reassignable fields.
 */
package com.dormelor.sdk.library;

/**
 * @see HttpCallbacks.RequestCallback
 */
public class CallbackEntry {

    public String key;
    public HttpCallbacks.RequestCallback callback;

    public CallbackEntry(String key, HttpCallbacks.RequestCallback callback) {
        this.key = key;
        this.callback = callback;
    }
}
