/*
 * Adds five splash events to AdLoadCallback; SplashAdManager implements it twice, once for bidding
 * and once for the global list.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Ad lifecycle callbacks; each passes the AdBean the event belongs to.
 */
public interface SplashAdCallback extends AdLoadCallback {

    void onAdFailed(AdBean adBean);

    void onAdLoad(AdBean adBean);

    void onAdExposed(AdBean adBean);

    void onAdClicked(AdBean adBean);

    void onAdClosed(AdBean adBean);

}
