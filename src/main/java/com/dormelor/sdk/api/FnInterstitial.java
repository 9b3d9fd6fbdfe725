/*
 * Starts an interstitial ad request. loadAd fills the shared InterstitialAdController with the
 * caller's activity, ad id and listener, then gates the request on the controller's rate limiter
 * and the SDK init flag. An admitted request goes through the same SplashRequester singleton and
 * ReportHelper.loadSplashAd path the banner uses, with an InterstitialResponseCallback as its
 * callback. If the SDK is not initialized, the controller reports error 50102.
 */
package com.dormelor.sdk.api;

import android.app.Activity;
import android.util.Log;

import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.library.RateLimiter;
import com.dormelor.sdk.library.ReportHelper;
import com.dormelor.sdk.library.InterstitialAdController;
import com.dormelor.sdk.library.InterstitialResponseCallback;
import com.dormelor.sdk.library.SplashRequester;

/**
 * Entry point for interstitial ads, backed by the shared InterstitialAdController and SplashRequester.
 */
public class FnInterstitial {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static FnInterstitial instance;

    /**
     * 方法说明 加载并展示广告,主动创建需在主线程
     */
    public void loadAd(final Activity activity, String
            adId, FnBaseListener interstitialListener) {
        // There is one controller per process, so each call overwrites its listener, activity and
        // ad id.
        if (InterstitialAdController.instance == null) {
            InterstitialAdController.instance = new InterstitialAdController();
        }
        InterstitialAdController controller = InterstitialAdController.instance;
        // The limiter is made once and shared by every interstitial load.
        if (controller.rateLimiter == null) {
            controller.rateLimiter = new RateLimiter(1, 1);
        }
        controller.listener = interstitialListener;
        controller.activity = activity;
        controller.adId = adId;
        controller.interstitialActivity = activity;
        controller.interstitialListener = interstitialListener;
        // If tryAcquire refuses the call, nothing is requested and the listener hears nothing.
        if (controller.rateLimiter.tryAcquire()) {
            if (DormeLorConf.config() != null && DormeLorConf.config().getIsInitializeSkd()) {
                String appId = controller.appId = DormeLorConf.config().getAppId();
                String controllerAdId = controller.adId;
                AdBean bean = new AdBean();
                bean.setAppId(appId);
                bean.setAdId(controllerAdId);
                if (SplashRequester.instance == null) {
                    SplashRequester.instance = new SplashRequester();
                }
                // The banner loader also uses this SplashRequester object, so its activity,
                // requestId and callback hold whichever of the two ad types set them last.
                SplashRequester requester = SplashRequester.instance;
                Activity requestActivity = controller.activity;
                String requestAdId = controller.adId;
                // InterstitialResponseCallback routes the response to this controller and not to the banner
                // presenter.
                InterstitialResponseCallback callback = new InterstitialResponseCallback(controller);
                requester.activity = requestActivity;
                requester.requestId = requestAdId;
                requester.callback = callback;
                // Uses the same endpoint path as the banner request.
                ReportHelper.loadSplashAd(requestActivity, requestAdId, "/dm/inscr_jc", callback);
            } else {
                Log.e("init error", "sdk 未正常初始化");
                // Reports error 50102 through reportLoadError, with empty fields for the missing
                // response data.
                controller.reportLoadError("-1", "", "", "", 50102, "sdk 未正常初始化");
            }
        }
    }

    public static FnInterstitial getInstance() {
        if (instance == null) {
            instance = new FnInterstitial();
        }
        return instance;
    }
}
