/*
 * Sends POST requests off the caller's thread. post logs the call, tags the parameters with a
 * fresh request id, and hands an HttpPostTask to a cached thread pool. The task builds headers
 * through HttpClient and then runs the request. Results come back through HttpCallback, so
 * callbacks arrive on a pool thread rather than the caller's. One shared instance holds the pool.
 */
package com.fn.sdk.library;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that sends POST requests on a cached thread pool.
 */
public class HttpPostExecutor<T> {
    public static HttpPostExecutor instance;

    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpPostExecutor getInstance() {
        if (instance == null) {
            instance = new HttpPostExecutor<>();
        }
        return instance;
    }

    public interface HttpCallback {
        void onFailure(String url, int httpCode, String msg);

        void onSuccess(String url, HttpData entity);

        void onTimeOut(String url, int httpCode, String msg);
    }

    public void post(String url, Map<String, String> param, HttpCallback callback) {
        log("HttpClient", String.format("请求[post] url=>%s , param=>%s", url, String.valueOf(param)));
        if (param == null) {
            param = new HashMap<String, String>();
        }
        // Each request gets a 32-character hex id, a UUID without dashes. It is added to the
        // params and also used as the task tag.
        final String tag = UUID.randomUUID().toString().replace("-", "");
        param.put("requestId", tag);
        // The map is captured for the background task. The caller's map is modified, since
        // requestId is written into it.
        final Map requestParam = param;
        executor.execute(() -> {
            // Headers are built inside the task, when the request is sent, not when post is
            // called.
            Map<String, String> header = HttpClient.buildHeaders();
            new HttpPostTask(url, requestParam, callback).setHeaders(header).setTag(tag).execute();
        });
    }

    /**
     * Intentionally empty. Logging calls are no-ops.
     */
    public static void log(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }
}
