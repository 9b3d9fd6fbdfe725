/*
 * Declares the full-screen video ad events on top of AdLoadCallback. Each of the seven methods
 * receives the AdBean for the ad the event concerns, and implementers must supply all of them.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Ad events, each passed the AdBean it concerns; error reporting comes from ErrorInfo.
 */
public interface FullScreenVideoAdCallback extends AdLoadCallback {
    public void onAdRecord(AdBean adBeam);

    public void onAdClosed(AdBean adBeam);

    public void onAdClicked(AdBean adBean);

    public void onAdShown(AdBean adBean);

    public void onAdCompleted(AdBean adBean);

    public void onAdSkipped(AdBean adBean);

    public void onAdLoaded(AdBean adBean);
}
