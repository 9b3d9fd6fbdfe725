/*
 * Hands each request to a ThreadDispatcher as a task that calls request.execute with the current
 * client.
 */
package com.lannerio.okhttplib.internal.execute;

import com.lannerio.okhttplib.internal.dispatch.Dispatcher;
import com.lannerio.okhttplib.internal.dispatch.ThreadDispatcher;
import com.lannerio.okhttplib.internal.request.BaseRequest;

import okhttp3.OkHttpClient;

/**
 * Runs requests one after another on one worker thread, in the order they were given.
 */
public class OkHttpExecutor implements NetExecutor {
    private final Dispatcher dispatcher = new ThreadDispatcher();
    private volatile OkHttpClient client;

    @Override
    public void setOkHttpClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void executeRequest(BaseRequest request) {
        // The lambda reads client when the task runs, not when it is dispatched, so a client set
        // in between is used; volatile makes that write visible to the worker.
        dispatcher.dispatch(() -> request.execute(client));
    }
}
