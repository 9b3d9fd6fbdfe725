/*
 * A second singleton of NetClient whose constructor runs NetClient's, so it gets its own
 * OkHttpExecutor, request map and queue, apart from those of NetClient.getInstance().
 */
package com.lannerio.okhttplib;

/**
 * A second NetClient with its own worker thread and its own registry of requests, for the gallery
 * backup uploads, so they neither wait for nor cancel the file uploads of NetClient.
 */
public class LoadClient extends NetClient {
    private static LoadClient instance;

    protected LoadClient() {
    }

    public static synchronized LoadClient getInstance() {
        if (instance == null) {
            instance = new LoadClient();
        }
        return instance;
    }
}
