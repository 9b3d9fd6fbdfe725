/*
 * Extends AdLoadCallback with nine reward-ad events, covering load, cache, show, exposure, click,
 * reward, completion and close; an implementer must supply all of them.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Each event receives the AdBean of the ad it concerns.
 */
public interface RewardAdCallback extends AdLoadCallback {

    void onAdReport(AdBean adData);
    void onAdClosed(AdBean adData);
    void onAdClicked(AdBean adData);
    void onAdLoaded(AdBean adData);
    void onAdCached(AdBean adData);
    void onAdReward(AdBean adData);
    void onAdShow(AdBean adData);
    void onAdExposed(AdBean adData);
    void onAdComplete(AdBean adData);

}
