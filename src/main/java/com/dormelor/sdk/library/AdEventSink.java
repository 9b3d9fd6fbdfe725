/*
 * Callback contract for ad lifecycle reports. It covers clicks, errors, launch success, video
 * skip, start and error, and page load outcome, each identified by the request id, the order id
 * and the two th ids.
 */
package com.dormelor.sdk.library;

/**
 * Has no methods. BaseAdActivity casts it to VideoAdSession$WebEventSink.
 */
public interface AdEventSink {
    void reportClick(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * The error variants add a numeric code and a message beside the four ids.
     */
    void reportError(String requestId, String orderId, String thAppId, String thAdsId, int code, String message);

    void reportLaunchSuccess(String requestId, String orderId, String thAppId, String thAdsId);

    void reportVideoError(String requestId, String orderId, String thAppId, String thAdsId, int code, String message);

    void reportVideoSkip(String requestId, String orderId, String thAppId, String thAdsId);

    void reportVideoPlayStart(String requestId, String orderId, String thAppId, String thAdsId);

    void onPageFinished(String requestId, String orderId, String thAppId, String thAdsId);

    void onPageError(String requestId, String orderId, String thAppId, String thAdsId);
}
