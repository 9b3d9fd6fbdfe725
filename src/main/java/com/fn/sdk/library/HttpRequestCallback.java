/*
 * Result callbacks for one request: a parsed item, raw bytes, a timeout or a failure code, each
 * passed the request token and an extra string.
 */
package com.fn.sdk.library;

/**
 * Callback set keyed by a request token, with an extra string passed along on every result.
 */
public interface HttpRequestCallback<T> {
    void onLoaded(String token, T item, String extra);
    void onBytes(String token, byte[] data, String extra);
    void onTimeOut(String token, int timeout, String extra);
    void onFail(String token, int code, String extra);
}
