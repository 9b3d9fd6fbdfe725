/*
 * Loads a splash ad in the background and shows it later in a container the caller supplies. Both
 * methods work on one shared SplashAdView, so show uses whatever loadAd left there. loadAd is
 * gated by a rate limiter and the SDK init flag, requests through a shared SplashLoader with a
 * SplashCallback, and starts an AdLoadTimeoutTask thread for each admitted call.
 */
package com.dormelor.sdk.api;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.library.AdLoadTimeoutTask;
import com.dormelor.sdk.library.RateLimiter;
import com.dormelor.sdk.library.ReportHelper;
import com.dormelor.sdk.library.SplashAdView;
import com.dormelor.sdk.library.SplashCallback;
import com.dormelor.sdk.library.SplashLoader;

public class FnSplash {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static FnSplash instance;

    /**
     * 方法说明 加载广告,主动创建需在主线程
     * 后台异步加载开屏广告
     */
    public void loadAd(Activity activity, String adId,
                                FnBaseListener splashListener) {
        if (SplashAdView.instance == null) {
            SplashAdView.instance = new SplashAdView();
        }
        SplashAdView splashAdView = SplashAdView.instance;
        // The field named splashData holds the rate limiter, which is created once and kept across
        // calls.
        if (splashAdView.splashData == null) {
            splashAdView.splashData = new RateLimiter(1, 1);
        }
        splashAdView.listener = splashListener;
        splashAdView.activity = activity;
        splashAdView.adId = adId;
        splashAdView.hostActivity = activity;
        splashAdView.callback = splashListener;
        // A refused tryAcquire skips the request and the timeout thread.
        if (splashAdView.splashData.tryAcquire()) {
            if (DormeLorConf.config() != null && DormeLorConf.config().getIsInitializeSkd()) {
                String appId = splashAdView.appId = DormeLorConf.config().getAppId();
                String viewAdId = splashAdView.adId;
                AdBean bean = new AdBean();
                bean.setAppId(appId);
                bean.setAdId(viewAdId);
                if (SplashLoader.instance == null) {
                    SplashLoader.instance = new SplashLoader();
                }
                SplashLoader loader = SplashLoader.instance;
                Activity requestActivity = splashAdView.activity;
                String requestAdId = splashAdView.adId;
                SplashCallback callback = new SplashCallback(splashAdView);
                loader.activity = requestActivity;
                loader.requestId = requestAdId;
                loader.callback = callback;
                // Uses a separate endpoint path from the banner and interstitial loads.
                ReportHelper.loadSplashAd(requestActivity, requestAdId, "/dm/splash_jc", callback);
            } else {
                Log.e("init error", "sdk 未正常初始化");
                splashAdView.reportLoadError("-1", "", "", "", 50102, "sdk 未正常初始化");
            }
            // The timeout task starts for every admitted call, including the uninitialized branch,
            // and runs on its own thread.
            new Thread(new AdLoadTimeoutTask(splashAdView)).start();
        }
    }

    /**
     * 方法说明 自己管理加载完后，调用show 展示广告
     */
    public void show(ViewGroup container) {
        // If no loadAd ran first, show works on a fresh SplashAdView that has no ad id or
        // listener.
        if (SplashAdView.instance == null) {
            SplashAdView.instance = new SplashAdView();
        }
        SplashAdView splashAdView = SplashAdView.instance;
        splashAdView.container = container;
        // The container must be set before loadSplashAd runs, so the view has a place to be shown.
        splashAdView.loadSplashAd();
    }

    public static FnSplash getInstance() {
        if (instance == null){
            instance = new FnSplash();
        }
        return instance;
    }
}
