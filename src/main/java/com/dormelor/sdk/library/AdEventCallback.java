/*
 * Lets banner and interstitial views report failure, display, close and click; reportClose also
 * carries a click count and an ad title.
 */
package com.dormelor.sdk.library;

/**
 * Reports of a banner or interstitial ad's life that its views hand to their controller.
 */
public interface AdEventCallback {
    void reportLoadFailure(String requestId, String orderId, String thAppId, String thAdsId);

    void reportDisplay(String requestId, String orderNo, String appId, String adId);

    void reportClose(String requestId, String orderNo, String appId, String adId, int clickCount, String adTitle);

    void reportClick(String requestId, String orderNo, String thAppId, String thAdsId);
}
