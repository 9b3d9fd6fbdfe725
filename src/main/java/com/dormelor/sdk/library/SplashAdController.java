package com.dormelor.sdk.library;

import android.app.Activity;

import com.dormelor.sdk.api.FnBaseListener;

/**
 * Splash/interstitial controller; adInfo is filled by InterstitialResponseCallback.
 */
public class SplashAdController extends BaseSplashController<FnBaseListener> {
    public RateLimiter rateLimiter;
    public Activity activity4;
    public AdConfig adInfo;
    public FnBaseListener listener3;
    public static SplashAdController instance;
}
