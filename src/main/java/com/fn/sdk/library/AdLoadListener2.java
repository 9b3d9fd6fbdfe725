package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Each event receives the AdBean of the ad it concerns.
 */
public interface AdLoadListener2 extends AdLoadCallback {

    void onRequest(AdBean adData);

    void onClose(AdBean adData);

    void onClick(AdBean adData);

    void onLoadFail(AdBean adData);

    void onShow(AdBean adData);

    void onInit(AdBean adData);

    void onError(AdBean adData);

    void onSkip(AdBean adData);

    void onTimeout(AdBean adData);

}
