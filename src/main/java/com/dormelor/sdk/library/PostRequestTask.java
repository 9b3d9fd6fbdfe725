/*
 * A Runnable that hands one POST request, with its request id attached as the tag, to an
 * HttpPostClient that answers through the callback.
 */
package com.dormelor.sdk.library;

import java.util.Map;

/**
 * One POST of this SDK run on the client's executor; the answer goes to the callback.
 */
public class PostRequestTask implements Runnable {
    private final String url;
    private final Map<String, String> params;
    private final HttpCallbacks.RequestCallback callback;
    private final String requestId;

    public PostRequestTask(HttpCallbacks client, String url, Map<String, String> params, Map<String, String> signed,
                           HttpCallbacks.RequestCallback callback, String requestId) {
        this.url = url;
        // When a signed map is supplied it replaces the plain params completely; the plain map is
        // used only when signed is null.
        this.params = signed != null ? signed : params;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        HttpPostClient postClient = new HttpPostClient(url, params, callback);
        // The tag carries the request id so that the answer given to the callback can be matched
        // to its request.
        postClient.tag = requestId;
        postClient.send(url, params, null, 1);
    }
}
