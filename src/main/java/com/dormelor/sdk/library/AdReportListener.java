/*
 * Lets splash views and loaders report an error, a close, a finished download with its error code
 * and message, and a finished install, each keyed by the same four ids.
 */
package com.dormelor.sdk.library;

/**
 * Reports of a splash ad's life that the views and loaders hand to their controller.
 */
public interface AdReportListener {
    void reportAdError(String requestId, String orderId, String thAppId, String thAdsId);

    void reportClose(String requestId, String orderId, String thAppId, String thAdsId);

    void reportDownloadFinish(String requestId, String orderId, String thAppId, String thAdsId, int errorCode, String errorMessage);

    void reportInstallFinish(String requestId, String orderId, String thAppId, String thAdsId);
}
