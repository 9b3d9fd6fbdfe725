/*
 * Adds interstitial events to AdLoadCallback, and each event passes the AdBean of the ad
 * concerned. The Oneway interstitial loader calls these from its SDK listener.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Ad lifecycle callbacks, in addition to those of AdLoadCallback.
 */
public interface InterstitialAdCallback extends AdLoadCallback {
    void onAdReady(AdBean bean); // 广告准备就绪
    void onAdShown(AdBean bean);  // 广告已经展示
    void onAdClicked(AdBean bean);  // 广告被点击
    void onAdClosed(AdBean bean);  // 广告已关闭
    void onAdFailed(AdBean bean);  // 广告失败
    void onAdDismissed(AdBean bean);  // 广告已消失
}
