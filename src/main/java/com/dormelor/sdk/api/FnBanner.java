/*
 * Starts a banner ad request through one shared FnBanner and lazily created shared
 * BannerAdPresenter and SplashRequester objects. loadAd copies the activity, container, ad id and
 * listener onto the presenter. If the presenter's rate limiter admits the call and the SDK config
 * reports it is initialized, loadAd points the requester at a BannerResponseCallback and hands the
 * request to ReportHelper.loadSplashAd with a fixed endpoint path. Otherwise the presenter reports
 * error 50102.
 */
package com.dormelor.sdk.api;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.library.BannerAdPresenter;
import com.dormelor.sdk.library.RateLimiter;
import com.dormelor.sdk.library.ReportHelper;
import com.dormelor.sdk.library.BannerResponseCallback;
import com.dormelor.sdk.library.SplashRequester;

public class FnBanner {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static FnBanner instance;

    /**
     * 方法说明 加载并展示广告,主动创建需在主线程
     */
    public void loadAd(final Activity activity, ViewGroup container, String
            adId, FnBaseListener bannerListener) {
        // The presenter is one object for the whole process. Each call overwrites the fields the
        // previous call set, so only the latest listener and container are kept.
        if (BannerAdPresenter.instance == null) {
            BannerAdPresenter.instance = new BannerAdPresenter();
        }
        BannerAdPresenter presenter = BannerAdPresenter.instance;
        // The limiter is created once and kept across calls, so its state covers every banner
        // load.
        if (presenter.rateLimiter == null) {
            presenter.rateLimiter = new RateLimiter(1, 1);
        }
        presenter.listener = bannerListener;
        presenter.activity = activity;
        presenter.container = container;
        presenter.adId = adId;
        presenter.bannerActivity = activity;
        presenter.adListener = bannerListener;
        // When tryAcquire returns false the call ends silently, with no request and no listener
        // callback.
        if (presenter.rateLimiter.tryAcquire()) {
            if (DormeLorConf.config() != null && DormeLorConf.config().getIsInitializeSkd()) {
                String appId = presenter.appId = DormeLorConf.config().getAppId();
                String presenterAdId = presenter.adId;
                AdBean bean = new AdBean();
                bean.setAppId(appId);
                bean.setAdId(presenterAdId);
                if (SplashRequester.instance == null) {
                    SplashRequester.instance = new SplashRequester();
                }
                SplashRequester requester = SplashRequester.instance;
                Activity requestActivity = presenter.activity;
                String requestAdId = presenter.adId;
                // The callback holds the presenter, so a response reaches whatever listener and
                // container the presenter holds when that response arrives.
                BannerResponseCallback callback = new BannerResponseCallback(presenter);
                requester.activity = requestActivity;
                requester.requestId = requestAdId;
                requester.callback = callback;
                ReportHelper.loadSplashAd(requestActivity, requestAdId, "/dm/inscr_jc", callback);
            } else {
                Log.e("init error", "sdk 未正常初始化");
                // Uses the same code 50102 and message as the other ad types use when the SDK is
                // not initialized.
                presenter.reportAndDispatchError("-1", "", "", "", 50102, "sdk 未正常初始化");
            }
        }
    }

    public static FnBanner getInstance() {
        if (instance == null) {
            instance = new FnBanner();
        }
        return instance;
    }
}
