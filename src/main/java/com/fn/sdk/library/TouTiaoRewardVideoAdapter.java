/*
 * Loads reward video ads through an SDK whose entry points are found by reflection under
 * sdkPackage. createAdApi must run first to build adNative and adSlot; load then reports the
 * request and asks adNative for an ad, with rewardListener receiving the result. When the video is
 * cached, the listener attaches interaction callbacks and checks reporter.canShow. It then either
 * shows the ad at once, or, when adBean allows preload, hands it to reporter so a later self()
 * call can show it. Failures go to reporter.reportError with codes 105, 106, 107 or 123, and to
 * LogUtil.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TouTiaoRewardVideoAdapter extends ChannelAdBase<TouTiaoRewardVideoAdapter> implements SelfTyped<TouTiaoRewardVideoAdapter> {
    public Activity activity;
    /**
     * slotId is passed, with the channel number, app id and ads id, as the second key in every
     * reporter call.
     */
    public String tag = "", sdkPackage = "", slotId = "";
    public AdBean adBean;
    public RewardAdCallback callback;

    /**
     * Holds this so the anonymous listener can pass the adapter to dispatchAdCallback, because
     * inside the listener this refers to the listener.
     */
    public TouTiaoRewardVideoAdapter self;

    /**
     * adSlot and adNative stay null until createAdApi succeeds, and load reports 105 while
     * adNative is null.
     */
    public AdSlot adSlot;
    public TTAdNative adNative;
    /**
     * Set only in onRewardVideoCached(TTRewardVideoAd).
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Only stores references. Call createAdApi before load, or load reports 105.
     */
    public TouTiaoRewardVideoAdapter(Activity activity, String tag, String version, String sdkPackage, String slotId, AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.sdkPackage = sdkPackage;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;

        this.self = this;

        initHook();
    }

    /**
     * 显示已预加载的视频广告
     */
    @Override
    public TouTiaoRewardVideoAdapter self() {
        // Shows only a cached ad whose AdBean allows preload. Without preload, the ad was already
        // shown in onRewardVideoCached, so this call does nothing.
        if (rewardVideoAd != null) {
            if (adBean != null && adBean.isCanPreload()) {
                rewardVideoAd.showRewardVideoAd(activity);
            }
        }
        return this;
    }

    public TouTiaoRewardVideoAdapter load() {
        // If adBean is null the check passes; the report on the next lines is then skipped and only
        // the log is written.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            //广告id为空
            initHook();
            if (adBean != null)
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));

        } else {
            // onAdReport fires before the request is sent, so the callback sees a report even when
            // loading later fails.
            if (adNative != null) {
                if (callback != null)
                    callback.onAdReport(adBean);
                // The result arrives asynchronously in rewardListener; returning from load does
                // not mean an ad was loaded.
                adNative.loadRewardVideoAd(adSlot, rewardListener);
            } else {
                //请求失败，接口对象为空
                initHook();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    public TouTiaoRewardVideoAdapter createAdApi() {
        // Does nothing once adNative is set, so repeated calls keep the first adNative and adSlot.
        if (adNative == null) {
            try {
                // Needs a non-null activity; the catch blocks below handle only reflection
                // exceptions.
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

                // Builds the class name as sdkPackage + ".TTAdSdk"; for example,
                // "com.bytedance.sdk.openadsdk" gives "com.bytedance.sdk.openadsdk.TTAdSdk".
                // invoke with a null receiver requires getAdManager to be static.
                Method mAdManager = findMethod(String.format("%s.%s", sdkPackage, "TTAdSdk"), "getAdManager");
                Object manager = mAdManager.invoke(null);
                TTAdManager adManager = (TTAdManager) manager;
                adNative = adManager.createAdNative(activity);

                // Uses the binary name with $ for the nested Builder class, which lookup by class
                // name needs in place of a dot.
                Constructor<?> mAdSlotConstructor = findConstructor(String.format("%s.%s", sdkPackage, "AdSlot$Builder"));
                AdSlot.Builder builder = (AdSlot.Builder) mAdSlotConstructor.newInstance();
                // The express size is the full screen width by half the screen height, using
                // integer division. For example, a 1080x2341 display gives 1080x1170.
                adSlot = builder.setCodeId(adBean.getThirdAdsId())
                        .setOrientation(1)
                        .setExpressViewAcceptedSize(displayMetrics.widthPixels, displayMetrics.heightPixels / 2)
                        .build();
            } catch (NoSuchMethodException e) {
                //请求失败，渠道sdk接口异常
                initHook();
                // All three catches report code 106 with a final flag of false. Only the message
                // differs: a missing method, a missing class, or another reflection failure.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("Channel interface error %s", e.getMessage())), false);
            } catch (ClassNotFoundException e) {
                //请求失败，渠道sdk未集成
                initHook();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("No channel package at present %s", e.getMessage())), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e2) {
                initHook();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("unknown error %s", e2.getMessage())), false);
            }
        }
        return this;
    }

    //激励广告监听
    public final TTAdNative.RewardVideoAdListener rewardListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            // Reports 107 with the SDK's own code and message inside the formatted text, while the
            // log keeps 107 and shows the SDK code in its message.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, message)));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only logs; the ad is handled once it is cached, in
            // onRewardVideoCached(TTRewardVideoAd).
            LogUtil.logDebugTaggedSimple(tag, "onRewardVideoAdLoad");
        }

        @Override
        public void onRewardVideoCached() {
            // The no-argument overload only logs; all handling is in the overload that receives
            // the ad.
            LogUtil.logDebugTaggedSimple(tag, "onRewardVideoCached");
        }

        @Override
        public void onRewardVideoCached(final TTRewardVideoAd ad) {
            LogUtil.logDebugTaggedSimple(tag, "onRewardVideoCached");

            // Stored in the shared field so that self() can show it later in preload mode.
            rewardVideoAd = ad;

            if (rewardVideoAd != null) {

                // Attached before any show call below, so show, click, close and reward events
                // reach callback.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.logDebugTaggedSimple(tag, "onAdShow");
                        if (callback != null) {
                            // A show raises onAdShow and then onAdExposed.
                            callback.onAdShow(adBean);
                        }
                        if (callback != null)
                            callback.onAdExposed(adBean);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.logDebugTaggedSimple(tag, "onAdVideoBarClick");
                        if (callback != null)
                            callback.onAdClicked(adBean);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.logDebugTaggedSimple(tag, "onAdClose");
                        if (callback != null)
                            callback.onAdClosed(adBean);
                        //广告关闭
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logDebugTaggedSimple(tag, "onVideoComplete");
                        if (callback != null)
                            callback.onAdComplete(adBean);
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.logDebugTaggedSimple(tag, "onVideoError");
                        // Reports code 123 to reporter, but the log entry uses 107 with 123 in its
                        // message.
                        reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 123, "sdk video error"), true);
                        LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", 123, "sdk video error")));
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        LogUtil.logDebugTaggedSimple(tag, "onRewardVerify");
                        // onAdReward is called whatever the verification arguments hold.
                        if (callback != null)
                            callback.onAdReward(adBean);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.logDebugTaggedSimple(tag, "onSkippedVideo");
                        // A skip reaches callback as onAdClosed, the same as a normal close.
                        if (callback != null)
                            callback.onAdClosed(adBean);
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle b1) {
                        // Only logs; the reward is signalled from onRewardVerify.
                        LogUtil.logDebugTaggedSimple(tag, "onRewardArrived");
                    }
                });

                //广告准入
                boolean can = reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                // When canShow is false, callback gets no onAdLoaded and nothing is shown, but the
                // ad stays in rewardVideoAd.
                if (can) {
                    // Without preload, onAdLoaded fires and the ad plays at once. With preload,
                    // the adapter and the ad's expiration timestamp go to reporter under
                    // ItemState.TIME before onAdLoaded fires.
                    if (!adBean.isCanPreload()) {
                        if (callback != null)
                            callback.onAdLoaded(adBean);

                        rewardVideoAd.showRewardVideoAd(activity);//自动播放
                    } else {
                        reporter.dispatchAdCallback(self, AdItem.ItemState.TIME, rewardVideoAd.getExpirationTimestamp(), adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (callback != null)
                            callback.onAdLoaded(adBean);
                    }
                }
            }
        }
    };

    // 当前无操作
    public final void initHook() {
    }
}
