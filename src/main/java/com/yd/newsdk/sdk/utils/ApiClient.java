/*
 * Static entry points for the SDK's network traffic. The three report methods pass a data object
 * and an endpoint URL to HttpReporter. fetchMediaConfig serialises a RequestInfo to JSON, builds a
 * POST through HttpRequestImpl and hands it to TaskExecutor wrapped in a RetryTask, so the calling
 * thread does not wait. One MediaConfigHandler serves as both the request's response listener and
 * the retry task's failure listener. The caller's ResultCallback is therefore reached through that
 * handler whether the server answers, rejects the request or the attempts run out.
 */
package com.yd.newsdk.sdk.utils;

import android.text.TextUtils;

import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.sdk.core.data.api.RequestWrapper;
import com.yd.newsdk.sdk.core.data.api.request.RequestInfo;
import com.yd.newsdk.sdk.core.data.api.request.report.ErrorData;
import com.yd.newsdk.sdk.core.data.api.request.report.EventData;
import com.yd.newsdk.sdk.core.data.api.request.report.EventType;
import com.yd.newsdk.sdk.core.data.api.request.report.RequestData;
import com.yd.newsdk.sdk.core.data.api.response.config.media.MediaConfig;
import com.yd.newsdk.sdk.utils.json.JsonParser;
import com.yd.newsdk.sdk.utils.net.HttpReporter;
import com.yd.newsdk.sdk.utils.net.RequestCallback;
import com.yd.newsdk.sdk.utils.net.RetryTask;
import com.yd.newsdk.sdk.utils.net.TaskExecutor;
import com.yd.newsdk.sdk.utils.net.callbacks.delivery.MediaConfigHandler;
import com.yd.newsdk.sdk.utils.net.http.Request;
import com.yd.newsdk.sdk.utils.net.http.request.HttpRequestImpl;

import java.io.UnsupportedEncodingException;

public class ApiClient {
    private static final String TAG = "YdSDK_NET_REQ";

    private static ApiClient instance;

    /**
     * Lazily creates the single instance under the class lock. The outer null test skips locking
     * once the instance exists.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static void reportRequest(RequestData requestData) {
        String url = "http://www.adhost.example:8081/" + EventType.REQUEST.path;
        HttpReporter.send(url, requestData);
    }

    public static void reportError(ErrorData errorData) {
        String url = "http://www.adhost.example:8082/" + EventType.ERROR.path;
        HttpReporter.send(url, errorData);
    }

    /**
     * Request and error reports have their own fixed methods. Any other EventType comes through
     * here, with its URL built from eventType.path on the same port as error reports.
     */
    public static void reportEvent(EventType eventType, EventData eventData) {
        String url = "http://www.adhost.example:8082/" + eventType.path;
        HttpReporter.send(url, eventData);
    }

    public static void fetchMediaConfig(RequestInfo info, ResultCallback<MediaConfig> callback) {
        RequestWrapper req = new RequestWrapper(info);
        // The request body is the JSON form of the wrapper around info, and the same text is
        // logged under TAG.
        String reqContent = new JsonParser().toJson(req);
        LogcatUtil.d(TAG, reqContent);

        MediaConfigHandler<MediaConfig> deliveryHandler = new MediaConfigHandler<>(callback);

        // content stays null when serialisation gives an empty string or the UTF-8 conversion
        // throws. A null body makes the request skip writing any output.
        byte[] content = null;
        try {
            if (!TextUtils.isEmpty(reqContent)) {
                content = reqContent.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Request request = new HttpRequestImpl()
                .addHeader("apiVersion", "4.4")
                .addHeader("sdkVersion", "5.0.19.8")
                .setUrl("http://www.adhost.example:8081/yd3/mediaconfig/v/3")
                .setBody(content)
                .setMethod("POST")
                .setCallback(deliveryHandler);

        // RetryTask re-runs request.execute() when it throws. Once it gives up, it calls
        // deliveryHandler.onFailure().
        RetryTask retryExecutor = new RetryTask(request, deliveryHandler);

        // The result reaches callback later through the handler, never before this method returns.
        TaskExecutor.getInstance().execute(retryExecutor);
    }

    /**
     * Callers implement this with a concrete type argument. JsonResponseHandler reads that
     * argument by reflection from the callback's first implemented interface to decide how to
     * parse the body.
     */
    public interface ResultCallback<T> extends RequestCallback<T> {
    }
}
