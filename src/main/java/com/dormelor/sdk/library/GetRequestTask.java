/*
 * A Runnable that sends one GET request and passes the result to the callback: the callback sees
 * only the status code and status text, and the response body is never read.
 */
package com.dormelor.sdk.library;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of a tracking url run on the client's executor; only the response code is kept.
 */
public class GetRequestTask implements Runnable {
    private final String url;
    private final HttpCallbacks.RequestCallback callback;

    public GetRequestTask(HttpCallbacks client, String url, HttpCallbacks.RequestCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        HttpData data = new HttpData();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect step and the read step give up after 3 seconds, and a timeout ends
            // in onError.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            data.responseCode = connection.getResponseCode();
            data.detail = connection.getResponseMessage();
            if (callback != null) {
                // Only a 200 response counts as success; any other code, 204 included, goes to
                // onFailure along with its status text.
                if (data.responseCode == HttpURLConnection.HTTP_OK) callback.onSuccess(url, data);
                else callback.onFailure(url, data.responseCode, data.detail);
            }
        } catch (Exception e) {
            // Any exception, including a malformed url or a timeout, is reported as code -1
            // together with the exception's message.
            if (callback != null) callback.onError(url, -1, e.getMessage());
        } finally {
            // The connection is always disconnected, whether the request succeeded or not.
            if (connection != null) connection.disconnect();
        }
    }
}
