/*
 * Wraps a WindMill interstitial whose request and ad objects are built by reflection.
 * initInterstitialAd must run before loadAd: it creates interstitialAd once, and loadAd reports
 * 105 while that field is still null. loadAd attaches adListener and starts the load. adListener
 * shows the ad when loading succeeds, reloads it after each close, and forwards load, show, click
 * and close events to the FullScreenVideoAdCallback together with adBean. Failures reach reporter
 * under codes 105, 106 and 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Loads a WindMill interstitial. It shows the ad as soon as loading succeeds and reloads it after
 * each close, forwarding events to callback.
 */
public class WindmillFullScreenVideoLoader extends ChannelAdBase<WindmillFullScreenVideoLoader> {

    /**
     * 插屏广告
     */
    public WMInterstitialAd interstitialAd;

    public String logTag = "";
    public Activity activity;
    /**
     * slotId only identifies the request in reporter calls. The SDK request is built from
     * adBean.getThirdAdsId().
     */
    public String slotId = "";
    public AdBean adBean;
    public FullScreenVideoAdCallback callback;

    /**
     * One final listener serves every load. Because onInterstitialAdClosed calls loadAd again,
     * each later successful load comes back here and is shown again whenever canShow still allows
     * it.
     */
    public final WMInterstitialAdListener adListener = new WMInterstitialAdListener() {
        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdLoadSuccess");
            // When the reporter refuses display, the load is neither reported to callback nor
            // shown.
            if (!reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                return;
            }

            if (callback != null) {
                callback.onAdLoaded(adBean);
            }
            // isReady guards show against a load that is no longer usable.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show(activity, null);
            }
        }

        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdPlayStart");
            if (callback != null) {
                callback.onAdShown(adBean);
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            // The end of playback is only logged; callback is not told.
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdPlayEnd");
        }

        @Override
        public void onInterstitialAdClosed(AdInfo adInfo) {
            //重新加载广告
            if (interstitialAd != null) {
                // The reload starts before callback.onAdClosed runs, so the next load is already
                // under way when the listener reacts.
                interstitialAd.loadAd();
            }
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdClosed");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
            // Play errors are only logged. They are neither reported nor forwarded to callback.
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdPlayError");
        }

        @Override
        public void onInterstitialAdClicked(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdClicked");//广告点击
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindMillError windMillError, String adSourceId) {
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdLoadError");//广告请求失败
            // Load errors carry the SDK's own error code and message inside the code 107 report.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), windMillError.getErrorCode(), windMillError.getMessage()), true);
            // The log entry repeats the SDK's own error code and message under code 107, matching
            // the report above.
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", windMillError.getErrorCode(), windMillError.getMessage())));
        }

    };

    /**
     * appId and sdkPackage are accepted but not stored. The class names are fixed to the WindMill
     * package.
     */
    public WindmillFullScreenVideoLoader(Activity activity, String logTag, String appId, String sdkPackage, String slotId, AdBean adBean, FullScreenVideoAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * 初始化广告
     */
    public WindmillFullScreenVideoLoader initInterstitialAd() {
        // Construction happens once. After a failure, interstitialAd stays null and loadAd
        // reports code 105. Unlike the full-screen loader, these failures are reported but not
        // logged.
        if (interstitialAd == null) {
            try {
                //广告请求
                Constructor wMUnitRequestC = findConstructor(String.format("%s.%s", "com.velrilio.sdk.interstitial", "WMInterstitialAdRequest"), String.class, String.class, Map.class);
                // Only the ad id is supplied. The second String and the Map are passed as null.
                Object adRequest = wMUnitRequestC.newInstance(adBean.getThirdAdsId(), null, null);
                // The ad constructor is looked up by the runtime class of the request, so it
                // matches the request type that was actually loaded.
                Constructor interstitialAdC = findConstructor(String.format("%s.%s", "com.velrilio.sdk.interstitial", "WMInterstitialAd"), Activity.class, adRequest.getClass());
                interstitialAd = (WMInterstitialAd) interstitialAdC.newInstance(activity, adRequest);
            } catch (NoSuchMethodException e) {
                // A constructor signature mismatch, a missing class and any other reflective
                // failure are all reported as 106, differing only in the message text.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }

        }
        return this;
    }

    /**
     * 请求广告
     */
    public WindmillFullScreenVideoLoader loadAd() {
        // An empty ad id is reported with code 107 and the SDK is not called.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else {
            if (interstitialAd != null) {
                // The listener is attached before loadAd so that no load callback is missed.
                interstitialAd.setInterstitialAdListener(adListener);
                if (callback != null) {
                    // onAdRecord fires before the load is attempted, so every request is recorded
                    // even if the load later fails.
                    callback.onAdRecord(adBean);
                }
                interstitialAd.loadAd();
            } else {
                // This branch is reached when initInterstitialAd was never called or its
                // construction failed.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public WindmillFullScreenVideoLoader self() {
        return this;
    }
}
