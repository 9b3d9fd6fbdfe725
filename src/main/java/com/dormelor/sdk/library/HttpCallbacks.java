package com.dormelor.sdk.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds a shared instance slot, a cached thread pool for background work, and the callback
 * interface that reports each request outcome against a slot ID.
 */
public class HttpCallbacks<T> {
    public static HttpCallbacks instance;
    public ExecutorService executor = Executors.newCachedThreadPool();

    public interface RequestCallback {
        void onSuccess(String slotId, HttpData data);
        void onError(String slotId, int code, String message);
        void onFailure(String slotId, int code, String message);
    }
}
