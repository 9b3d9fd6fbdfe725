/*
 * Loads one interstitial ad through a channel SDK that is reached only by reflection, and reports
 * every failure through the inherited reporter with a numeric code. initChannelAd must run first,
 * because it registers adCallback with the UnionAdCallbackBridge singleton. After that, click,
 * failure and show events flow through adCallback. loadAd then checks the third-party ad id and
 * starts the load. Each method returns the same instance so that the calls can be chained.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class InterstitialAdLoader extends ChannelAdBase<InterstitialAdLoader> implements SelfTyped<InterstitialAdLoader> {

    public String logTag = "";
    public String posId = "";
    public AdBean adBean;
    public InterstitialAdCallback listener;

    public InterstitialAdLoader(Activity activity, String logTag, String sdkVersion, String channelThirPackage, String posId, AdBean adBean, InterstitialAdCallback listener) {
        this.logTag = logTag;
        this.posId = posId;
        this.adBean = adBean;
        this.listener = listener;
    }

    /**
     * Each event is logged under logTag first, and listener calls are skipped when listener is
     * null.
     */
    public final AdCallback adCallback = new AdCallback() {
        @Override
        public void onClicked() {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClick");
            if (listener != null) {
                listener.onAdClicked(adBean);
            }
        }

        @Override
        public void onFailure(String msg) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdFailed");
            // The channel-side code is fixed at 123, while 107 is the code reported; for example,
            // msg "timeout" logs "on ad error, 123, timeout".
            int ec = 123;
            String msgDetails = msg;
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), ec, msgDetails), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", ec, msgDetails)));
        }

        @Override
        public void onShow() {
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdLoadSuccess");
            // The shown event reaches the listener only when reporter.canShow accepts this
            // channel, position and ids; otherwise it is only logged.
            if(reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())){
                if (listener != null) {
                    listener.onAdShown(adBean);
                }
            }
        }
    };

    public InterstitialAdLoader initChannelAd() {
        // This static call runs before the callback is registered, so any reflective failure skips
        // setAdCallback and no events are routed; its return value is discarded.
        try {
            findMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus").invoke(null);
            UnionAdCallbackBridge.getInstance().setAdCallback(adCallback);
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);

            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "unknown error " + e.getMessage()), false);

            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }

        // The same instance is returned whether or not registration succeeded, so chained calls
        // still go ahead.
        return this.self();
    }

    public InterstitialAdLoader loadAd() {
        // A null or empty third-party ad id stops loading before the listener hears anything and
        // is reported as 107.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
            return this.self();
        } else {
            try {
                // onAdReady fires before the reflective load call, so the listener is told the ad
                // is ready even when that call then fails with 105.
                if (listener != null) {
                    listener.onAdReady(adBean);
                }
                findMethod("com.umeng.union.UMUnionSdk", "loadNotificationAd").invoke(null);
            } catch (Exception e) {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
                return this.self();
            }

            return this.self();
        }
    }

    @Override
    public InterstitialAdLoader self() {
        return this;
    }
}
