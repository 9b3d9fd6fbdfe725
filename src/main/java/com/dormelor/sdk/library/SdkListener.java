/*
 * Reporting contract for video events and for page started, finished and error. Each call carries
 * the four ad ids, and the page calls also carry the url.
 */
package com.dormelor.sdk.library;

public interface SdkListener {
    void reportVideoEvent(String requestId, String orderId, String thAppId, String thAdsId, int type, String eventType, String msg);

    void reportPageFinished(String requestId, String orderId, String thAppId, String thAdsId, String url);

    void reportPageStarted(String requestId, String orderId, String thAppId, String thAdsId, String url);

    void reportPageError(String requestId, String orderId, String thAppId, String thAdsId, String url);
}
