/*
 * Lets flow items report clicks, failures, impressions and shows, each with the ad's position as
 * an index string; reportShow also carries a result code and message.
 */
package com.dormelor.sdk.library;

/**
 * Reports of a flow ad's life that its items and loaders hand to their controller. A controller
 * that reports no downloads leaves the download calls as they are.
 */
public interface AdReportable {
    void reportClick(String requestId, String orderId, String target, String source, String index);

    void reportFailure(String requestId, String orderId, String target, String source, String index);

    void reportImpression(String requestId, String orderId, String target, String source, String index);

    void reportShow(String requestId, String orderId, String target, String source, int code, String msg, String index);

    /**
     * Empty default bodies let an implementer leave these two out, in which case it receives
     * nothing for downloads or installs.
     */
    default void reportDownloadFinish(String requestId, String orderId, String thAppId, String thAdsId, int errorCode, String errorMessage, String reportsUrl) {
    }

    default void reportInstallFinish(String requestId, String orderId, String thAppId, String thAdsId, String reportsUrl) {
    }
}
