/*
 * Loads and shows a reward video through a channel SDK whose entry class is found by reflection.
 * initAdManager must run before loadAd, which builds a WNAdSlot from the bean and asks the manager
 * for an ad. rewardVideoListener receives the loaded ad, wires its interaction events to the
 * RewardAdCallback, and, if reporter.canShow allows, stores it. The stored ad is then either shown
 * at once or marked ready and shown later through self() when the bean allows preloading.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.strategy.databean.AdBean;
import com.wannuosili.sdk.WNAdManager;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WnRewardVideoLoader extends ChannelAdBase<WnRewardVideoLoader> implements SelfTyped<WnRewardVideoLoader> {

    public Activity activity;
    public String tag = "";
    public String packageName = "";
    public String requestId = "";
    public AdBean adBean;
    public WNAdManager adManager;
    public RewardAdCallback callback;
    public WNRewardVideoAd rewardVideoAd;
    /**
     * Points to this instance; passed to dispatchAdCallback when a preloaded ad is ready.
     */
    public WnRewardVideoLoader self;

    /**
     * packageName picks the class that initAdManager looks up.
     */
    public WnRewardVideoLoader(Activity activity, String tag, String packageNum, String packageName, String requestId, AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.packageName = packageName;
        this.requestId = requestId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
    }


    /**
     * Invokes the static getAdManager of "<packageName>.WNAdSdk" with a null receiver, only while
     * adManager is null; a package name "com.x" looks up "com.x.WNAdSdk". Each failure reports
     * code 106 with a message for its exception kind and leaves adManager null, so a following
     * loadAd reports 105.
     */
    public WnRewardVideoLoader initAdManager() {
        if (adManager == null) {
            try {
                String classPath = String.format("%s.%s", packageName, "WNAdSdk");
                Method method = findMethod(classPath, "getAdManager");
                adManager = (WNAdManager) method.invoke(null);
                Log.e("xxx11", "sss=>" + adManager);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    public WnRewardVideoLoader loadAd() {
        // An empty third-party ads id reports 107 and logs it, and no request is made.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            ResultInfo resultInfo = new ResultInfo(107, "adId empty error");
            LogUtil.logErrorEventTagged(tag, resultInfo);
        } else {
            if (adManager != null) {
                // callback.onAdReport runs before the request, and the slot carries the bean's
                // user id and extra info.
                if (callback != null) callback.onAdReport(adBean);
                WNAdSlot adSlot = new WNAdSlot.Builder()
                        .setSlotId(adBean.getThirdAdsId())
                        .setUserId(adBean.getUserId())
                        .setMediaExtra(adBean.getExtraInfo())
                        .build();
                adManager.loadRewardVideoAd(adSlot, rewardVideoListener);
            } else {
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            }
        }
        return this;
    }

    /**
     * onError reports the SDK message through reporter with code 107 and the final flag true, as
     * the empty-id path does.
     */
    public final WNRewardVideoAd.RewardVideoAdListener rewardVideoListener = new WNRewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            LogUtil.logDebugTaggedSimple(tag, "onPlayedError: " + message);
            AdLoadStrategy dispatcher = reporter;
            dispatcher.reportError(adBean.getChannelNumber(), requestId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 120, "onPlayedError: " + message), true);
        }

        @Override
        public void onLoad(WNRewardVideoAd rewardVideoAd) {
            // The interaction events are wired before the ad is stored or shown, so an immediate
            // show below already reaches the callbacks.
            rewardVideoAd.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                @Override
                public void onAdClose() {
                    LogUtil.logDebugTaggedSimple(tag, "onAdClose");
                    if (callback != null) callback.onAdClosed(adBean);
                }

                @Override
                public void onAdShow() {
                    LogUtil.logDebugTaggedSimple(tag, "onAdShow");
                    // A show counts both as an exposure and as a show for the callback.
                    if (callback != null) callback.onAdExposed(adBean);
                    if (callback != null) callback.onAdShow(adBean);
                }

                @Override
                public void onAdClick() {
                    LogUtil.logDebugTaggedSimple(tag, "onAdClick");
                    if (callback != null) callback.onAdClicked(adBean);
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.logDebugTaggedSimple(tag, "onVideoComplete");
                    if (callback != null) callback.onAdComplete(adBean);
                }

                @Override
                public void onRewardVerify(boolean verify, int amount, String errorCode) {
                    LogUtil.logDebugTaggedSimple(tag, "onRewardVerify");
                    // Only a verified reward reaches the callback; amount and errorCode are not
                    // used.
                    if (verify && callback != null) callback.onAdReward(adBean);
                }
            });
            // When canShow refuses, the loaded ad is neither stored nor shown and no load callback
            // fires.
            if (reporter.canShow(adBean.getChannelNumber(), requestId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                WnRewardVideoLoader.this.rewardVideoAd = rewardVideoAd;
                // Preloaded ads are only marked ready here and shown later
                if (adBean.isCanPreload()) {
                    // Marks the item IS_READ with 0L and leaves the show to self().
                    reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(),
                            requestId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (callback != null) callback.onAdLoaded(adBean);
                } else {
                    // Without preloading, the ad is shown right after the load callback.
                    if (callback != null) callback.onAdLoaded(adBean);
                    rewardVideoAd.showRewardVideoAd(activity);
                }
            }
        }
    };

    /**
     * Shows the stored ad only when its bean allows preloading, since other ads were already shown
     * in onLoad; before a load, or after canShow refused, there is nothing to show.
     */
    @Override
    public WnRewardVideoLoader self() {
        if (rewardVideoAd != null) {
            if (adBean != null && adBean.isCanPreload())
                rewardVideoAd.showRewardVideoAd(activity);
        }
        return this;
    }
}
