/*
 * A holder of the interstitial's state: the activity, listener and limiter it uses, plus the
 * AdConfig filled in when an ad loads.
 */
package com.dormelor.sdk.library;

import android.app.Activity;

import com.dormelor.sdk.api.FnBaseListener;

/**
 * Interstitial controller; adInfo is filled by InterstitialResponseCallback.
 */
public class InterstitialAdController extends BaseSplashController<FnBaseListener> {
    public RateLimiter rateLimiter;
    public Activity interstitialActivity;
    public AdConfig adInfo;
    public FnBaseListener interstitialListener;
    /**
     * A single static reference, so the last controller assigned here is the one that other code
     * can reach.
     */
    public static InterstitialAdController instance;
}
