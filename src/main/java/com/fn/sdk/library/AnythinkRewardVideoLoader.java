/*
 * Runs one rewarded video from the AnyThink SDK for a given AdBean, from setup to show.
 * initChannel initialises the SDK and builds the ATRewardVideoAd by class name, and loadAd starts
 * the request. The adListener callbacks ask reporter.canShow before showing and pass every event
 * to the RewardAdCallback with the same bean. Each failure goes to reporter.reportError keyed by
 * the bean's channel number, slotId, third app id and third ads id. initChannel has to run before
 * loadAd; otherwise loadAd finds no ad object and reports code 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnythinkRewardVideoLoader extends ChannelAdBase<AnythinkRewardVideoLoader> {
    public String tag = "";
    public String slotId = "";
    public Activity activity;
    public AdBean adBean;
    public RewardAdCallback callback;
    /**
     * Becomes true once show has been called on a ready ad; volatile, so a read from another
     * thread sees it.
     */
    public volatile boolean rewarded;
    /**
     * Null until initChannel succeeds, and still null after any setup failure.
     */
    public ATRewardVideoAd rewardVideoAd;

    /**
     * Stores the activity, ids and callback only; the SDK is not touched until initChannel.
     */
    public AnythinkRewardVideoLoader(Activity activity, String tag, String appKey, String appId, String slotId, AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
        onReset();
    }

    public AnythinkRewardVideoLoader initChannel() {
        
        // After a successful setup, a second initChannel call neither initialises the SDK again
        // nor replaces the ad.
        if (rewardVideoAd == null) {
            try {
                // The SDK is reached through findMethod and findConstructor by class name, so a
                // build without its package lands in the ClassNotFoundException branch below.
                Method init = findMethod(
                    String.format("%s.%s", "com.anythink.core", "api.ATSDK"),
                    "init", Context.class, String.class, String.class
                );
                // init is static, hence the null receiver. It gets the activity, the bean's third
                // app id and its secret key.
                init.invoke(null, activity, adBean.getThirdAppId(), adBean.getSecretKey());

                Constructor constructor = findConstructor(
                    String.format("%s.%s", "com.anythink.rewardvideo", "api.ATRewardVideoAd"),
                    Context.class, String.class
                );
                // The placement is the bean's third ads id.
                rewardVideoAd = (ATRewardVideoAd) constructor.newInstance(activity, adBean.getThirdAdsId());
                // Attached here and again by loadAd before each load.
                rewardVideoAd.setAdListener(adListener);
            } catch (ClassNotFoundException e) {
                // The three branches differ only in message text: missing class, missing method or
                // constructor, or a failed call. All report code 106 with false as the last
                // argument, whereas the load-failure paths pass true.
                onReset();
                reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "No channel package at present " + e.getMessage()
                    ),
                    false
                );
            } catch (NoSuchMethodException e) {
                onReset();
                reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "Channel interface error " + e.getMessage()
                    ),
                    false
                );
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // InvocationTargetException means ATSDK.init or the constructor itself threw.
                onReset();
                reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "unknown error " + e.getMessage()
                    ),
                    false
                );
            }
        }
        // Returns this whether or not setup worked, so the call can chain into loadAd, which
        // checks rewardVideoAd.
        return this;
    }

    public AnythinkRewardVideoLoader loadAd() {
        // TextUtils.isEmpty treats null and "" alike, so a bean without a third ads id goes to the
        // 107 branch, reported with true. A missing ad object gives 105, reported with false.
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (rewardVideoAd != null) {
                rewardVideoAd.setAdListener(adListener);
                if (callback != null) {
                    // onAdReport comes before load, so the callback hears of the request even when
                    // the load then fails.
                    callback.onAdReport(adBean);
                }
                rewardVideoAd.load();
            } else {
                onReset();
                reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        105, "ad api object null"
                    ),
                    false
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        } else {
            onReset();
            // With a null bean there is no key to report, so only the log line runs.
            if (adBean != null) {
                reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        107, "adId empty error"
                    ),
                    true
                );
            }
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    public final void onReset() {
    }

    /**
     * Gives ChannelAdBase this object typed as the subclass.
     */
    @Override
    public AnythinkRewardVideoLoader self() {
        return this;
    }

    /**
     * A field initialiser, so the listener exists before the constructor body runs. The anonymous
     * class reads tag, slotId, adBean and callback only when each event fires, by which time they
     * are set.
     */
    public ATRewardVideoExListener adListener =  new ATRewardVideoExListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.logErrorTaggedDebug(tag,"onVideoAdLoadSuccess");
            // canShow also marks this key requested. When it returns false, the ad stays loaded
            // but unshown, and nothing is reported.
            if (!reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                return;
            }

            // Readiness is checked again after the loaded event; a null ad, or one that is not
            // ready, is reported as failed with true.
            if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
                if (callback != null) {
                    // onAdLoaded fires before show, so the callback hears of the load even if
                    // showing then fails.
                    callback.onAdLoaded(adBean);
                }
                rewardVideoAd.show(activity, null);
                rewarded = true;
            } else {
                reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        110, "onVideoReady: video ad no ready, try again"
                    ),
                    true
                );
            }
        }
        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            LogUtil.logErrorTaggedDebug(tag,"onVideoAdLoadError");
            // The outer code is always 107; the SDK's own code and description go only into the
            // formatted message. For an SDK code "12", formatError gets 12.
            onReset();
            reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            Integer.parseInt(adError.getCode()), adError.getDesc()
                    ),
                    true
            );
            // The code is parsed again for the log, so for code "12" and description "d" the text
            // ends "on ad error, 12, d".
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", tag, Integer.valueOf(Integer.parseInt(adError.getCode())), adError.getDesc())));
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag,"onVideoAdPlayStart");
            if (callback != null) {
                // Play start, not the show call, is what the callback gets as onAdShow.
                callback.onAdShow(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag,"onRewardedVideoAdPlayEnd");
            if (callback != null) {
                // Play end is forwarded as completion; the reward comes separately through
                // onReward.
                callback.onAdComplete(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            // canShow also marks the key here. Its result only decides the debug line, and the
            // failure below is reported either way.
            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtil.logErrorTaggedDebug(tag,"onVideoAdPlayError");
            }
            reporter.reportError(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            107, "onRewardedVideoAdPlayFailed : " + adError.toString()
                    ),
                    true
            );
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag,"onVideoAdClicked");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag,"onVideoAdPlayonReward");
            if (callback != null) {
                // ATAdInfo is not passed on; the callback gets only the bean.
                callback.onAdReward(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            LogUtil.logErrorTaggedDebug(tag,"onRewardedVideoAdClosed");
            if (callback != null) {
                // Only forwarded. rewardVideoAd stays set, so a later loadAd reuses the same ad
                // object.
                callback.onAdClosed(adBean);
            }
        }

        // Deeplink and download confirmation events reach no callback; the first is only logged
        // and the second is ignored.
        @Override
        public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
            LogUtil.logErrorTaggedDebug(tag,"onVideoAdPlayonRewardonDeeplinkCallback");

        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

        }
    };
}
