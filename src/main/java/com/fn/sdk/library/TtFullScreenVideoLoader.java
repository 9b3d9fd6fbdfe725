/*
 * Loads a full-screen video ad through the TTAdSdk classes and shows it once it is cached.
 * initAdNative must run before loadAd: by reflection it gets the ad manager from the class under
 * packagePrefix, requests permissions, creates the TTAdNative and builds an AdSlot for the
 * third-party ad id. loadAd then hands adListener to the native loader. When the video is cached
 * and the reporter allows showing, it is shown on the UI thread, and close and click events go to
 * the InterstitialAdCallback. Failures are reported through reporter.reportError and logged.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TtFullScreenVideoLoader extends ChannelAdBase<TtFullScreenVideoLoader> {

    public ViewGroup container;
    public String logTag = "";
    /**
     * Package under which TTAdSdk and AdSlot$Builder are looked up; a prefix p gives p.TTAdSdk.
     */
    public String packagePrefix = "";
    public String slotId = "";
    public Activity activity;

    public AdSlot adSlot;
    public AdBean adBean;

    public InterstitialAdCallback callback;
    public TTAdNative adNative;

    /**
     * adNative and adSlot stay null until initAdNative succeeds.
     */
    public TtFullScreenVideoLoader(Activity activity, String logTag, String id, String packagePrefix, String slotId, AdBean adBean, InterstitialAdCallback callback) {
        this.logTag = logTag;
        this.packagePrefix = packagePrefix;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
    }

    @Override
    public TtFullScreenVideoLoader self() {
        return this;
    }

    /**
     * Skipped when adNative already exists, so repeated calls keep the first native loader and
     * slot.
     */
    public TtFullScreenVideoLoader initAdNative() {
        if (adNative == null) {
            try {
                Method m_getAdManager = findMethod(String.format("%s.%s", packagePrefix, "TTAdSdk"), "getAdManager");
                // getAdManager is static, hence the null receiver; the manager it returns is then
                // the receiver for the two TTAdManager methods, which are looked up by their fixed
                // fully qualified class name rather than under packagePrefix.
                Object obj_adManager = m_getAdManager.invoke(null);

                Method m_requestPermissionIfNecessary = findMethod("com.bytedance.sdk.openadsdk.TTAdManager", "requestPermissionIfNecessary", Context.class);
                // The permission request comes before createAdNative, and both use the activity as
                // their Context.
                m_requestPermissionIfNecessary.invoke(obj_adManager, activity);

                Method m_createAdNative = findMethod("com.bytedance.sdk.openadsdk.TTAdManager", "createAdNative", Context.class);
                adNative = (TTAdNative) m_createAdNative.invoke(obj_adManager, activity);

                // The builder is created through the no-argument constructor of AdSlot$Builder,
                // the binary name that reflection needs for a nested class.
                AdSlot.Builder adBuilder = (AdSlot.Builder) findConstructor(String.format("%s.%s", packagePrefix, "AdSlot$Builder")).newInstance();

                // The slot asks for the LOAD type and carries the third-party ad id as its code
                // id; nothing else is set on the builder.
                adSlot = adBuilder.setAdLoadType(TTAdLoadType.LOAD).setCodeId(adBean.getThirdAdsId()).build();

            } catch (NoSuchMethodException e) {
                // Any failure above is reported with 106. If adNative was already assigned while
                // adSlot is still null, loadAd reports 105, and another initAdNative call does
                // nothing because adNative is set.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * Needs both adNative and adSlot. onAdReady is signalled before the load request is made, not
     * when the ad arrives.
     */
    public TtFullScreenVideoLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else if (adNative != null && adSlot != null) {
            if (null != callback) {
                callback.onAdReady(adBean);
            }
            adNative.loadFullScreenVideoAd(adSlot, adListener);
        } else {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Receives load results: onFullScreenVideoAdLoad attaches the interaction and download
     * listeners, and showing happens in onFullScreenVideoCached.
     */
    public final TTAdNative.FullScreenVideoAdListener adListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Load errors are reported as 107, with the SDK's code and message inside the
            // formatted text.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, message)));

        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            LogUtil.logDebugTaggedSimple(logTag, "onFullScreenVideoAdLoad");
            // Only close and video-bar click reach the callback; show, skip and completion are
            // only logged.
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClose() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdClose");
                    if (callback != null) {
                        callback.onAdClosed(adBean);
                    }
                }

                @Override
                public void onAdShow() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdShow");
                }

                @Override
                public void onAdVideoBarClick() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdVideoBarClick");
                    if (callback != null) {
                        callback.onAdClicked(adBean);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.logDebugTaggedSimple(logTag, "onSkippedVideo");
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.logDebugTaggedSimple(logTag, "onVideoComplete");
                }
            });
            // Download progress is only logged, and onIdle does nothing.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.logDebugTaggedSimple(logTag, "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                }
            });
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            // The cached ad is shown only if canShow allows it and the ad is non-null. The show
            // call is posted to the UI thread with the GAME_GIFT_BONUS scene and a null third
            // argument.
            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (ad != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        }
                    });
                }
            }
        }

        // This overload without arguments does nothing; showing relies on the overload that
        // receives the ad.
        @Override
        public void onFullScreenVideoCached() {

        }
    };
}
