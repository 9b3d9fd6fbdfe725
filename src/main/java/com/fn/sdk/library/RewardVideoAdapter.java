/*
 * Loads and shows one reward-video ad for a configured slot, and passes the ad SDK's load and
 * playback events on to a RewardAdCallback and the inherited reporter. Call initHolder() before
 * loadAd(): it gets the SDK holder by reflection, and loadAd() reports code 105 and stops while
 * the holder is still null. A successful load stores the ad in rewardVideoAd and adBeanData. If
 * the ad bean allows preloading, the ad is marked ready with the reporter and shown later through
 * self(); otherwise it is shown at once. showAd() attaches interactionListener, which turns
 * exposure, close, reward and click events into adListener calls.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.adx.response.BidResponse;
import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoAd;
import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoHolder;
import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoHolderImpl;
import com.bravavik.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RewardVideoAdapter extends ChannelAdBase<RewardVideoAdapter> implements SelfTyped<RewardVideoAdapter> {

    /**
     * Set to true from the SDK's get-success callback, which may run on a thread other than the
     * caller's, so the field is volatile.
     */
    public volatile boolean loaded;

    public String tag = "";

    public RewardAdCallback adListener;
    public AdBean adBean;
    public String slotId = "";
    /**
     * Holds this adapter so that the anonymous load listener can pass it to dispatchAdCallback;
     * inside that listener, a plain `this` would be the listener.
     */
    public RewardVideoAdapter self;
    /**
     * Stays null until initHolder() succeeds; loadAd() and self() both check it before using the
     * SDK.
     */
    public FoxADXRewardVideoHolderImpl holder;
    /**
     * Set together with adBeanData in onAdGetSuccess; showAd() plays the ad only when both are
     * non-null.
     */
    public FoxADXRewardVideoAd rewardVideoAd;
    public FoxADXADBean adBeanData;

    /**
     * Only stores the arguments; no SDK object is created here, so callers chain initHolder() and
     * then loadAd().
     */
    public RewardVideoAdapter(Activity activity, String tag, String channelPackage,
                              String channelVersion, String slotId, AdBean adBean, RewardAdCallback adListener) {
        this.tag = tag;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adListener = adListener;
        this.self = this;
        init();
    }

    /**
     * Has no effect once a holder exists. The holder class name is built from the channel package
     * plus a fixed suffix, and its no-argument factory method is found through the inherited
     * findMethod. Each reflection failure is reported with code 106 and a message of its own, and
     * this returns with holder still null, so a chained loadAd() then reports 105.
     */
    public RewardVideoAdapter initHolder() {
        if (holder == null) {
            try {
                String holderClassName = FoxSdkInfo.getChannelPackage() + "." + "view.holder.FoxNativeAdHelper";
                String holderMethodName = "getADXRewardVideoHolder";
                Method holderMethod = findMethod(holderClassName, holderMethodName);
                // The receiver is null, so the factory must be a static method.
                Object object = holderMethod.invoke(null, new Object[]{});
                holder = (FoxADXRewardVideoHolderImpl) object;
                holder.setCached(true);
            } catch (ClassNotFoundException e) {
                init();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                return this;
            } catch (NoSuchMethodException e) {
                init();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                return this;
            } catch (IllegalAccessException | InvocationTargetException e) {
                init();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                return this;
            }
        }
        return this;
    }

    /**
     * Returns at once; the outcome arrives later on the listener below. An empty third-party ad id
     * is reported as 107 and a missing holder as 105, and in both cases nothing is requested.
     * onAdReport is called before the request is sent.
     */
    public RewardVideoAdapter loadAd() {
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            init();
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
            return this;
        }

        if (holder == null) {
            init();
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            return this;
        }

        if (adListener != null) {
            adListener.onAdReport(adBean);
        }

        // The third-party ad id must be a decimal integer string: "1234" is sent as 1234, while a
        // non-numeric id makes parseInt throw NumberFormatException out of loadAd().
        holder.loadAd(Integer.parseInt(adBean.getThirdAdsId()), "", new FoxADXRewardVideoHolder.LoadAdListener() {

            @Override
            public void onError(int code, String msg) {
                // The reporter gets the fixed code 107, and the SDK's own code and message go only
                // into the formatted text.
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", code, msg)));
            }

            @Override
            public void onAdCacheSuccess(FoxADXADBean foxADXADBean) {
                LogUtil.logDebugTaggedSimple(tag, "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFail(String msg) {
                LogUtil.logDebugTaggedSimple(tag, "onAdCacheFail");
            }

            @Override
            public void onAdCacheEnd(String s) {
                LogUtil.logDebugTaggedSimple(tag, "onAdCacheEnd");
            }

            @Override
            public void onAdCacheCancel(String s) {
            }

            // The ad and its bean are stored before the canShow check, so a later self() can still
            // play it even when the reporter blocks the immediate path. With preloading, the
            // adapter is marked IS_READ and the caller shows it later. Without preloading,
            // onAdLoaded fires and showAd() plays the ad right away.
            @Override
            public void onAdGetSuccess(FoxADXRewardVideoAd foxADXRewardVideoAd) {
                loaded = true;
                rewardVideoAd = foxADXRewardVideoAd;
                adBeanData = rewardVideoAd.getFoxADXADBean();

                if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    if (rewardVideoAd != null) {
                        if (adBean.isCanPreload()) {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadSuccess-isCanPreload22222");
                            reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0, adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                            if (adListener != null) {
                                adListener.onAdLoaded(adBean);
                            }
                        } else {
                            LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadSuccess-isCanPreload");
                            if (adListener != null) {
                                adListener.onAdLoaded(adBean);
                            }
                            showAd();
                        }
                    } else {
                        reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
                    }
                }
            }

            @Override
            public void servingSuccessResponse(BidResponse bidResponse) {
                LogUtil.logDebugTaggedSimple(tag, "servingSuccessResponse");
            }
        });
        return this;
    }

    /**
     * Unlike a plain self-typed accessor, this also starts playback whenever a holder exists.
     * SplashAdManager calls it on the winning adapter to show that adapter's ad. If no ad has
     * arrived yet, showAd() only logs.
     */
    @Override
    public RewardVideoAdapter self() {
        if (holder != null) {
            showAd();
        }
        return this;
    }

    /**
     * The interaction listener is attached before the activity opens, so exposure, click and
     * reward events reach adListener. The win price passed to the SDK is the ad's own eCPM, in
     * RMB.
     */
    public final void showAd() {
        if (null != adBeanData && null != rewardVideoAd) {
            rewardVideoAd.setLoadVideoAdInteractionListener(interactionListener);
            rewardVideoAd.setWinPrice(FoxSDK.getSDKName(), rewardVideoAd.getECPM(), FoxADXConstant.CURRENCY.RMB);
            rewardVideoAd.openActivity(adBeanData);
        } else {
            LogUtil.logDebugTaggedSimple(tag, "wait ad loading");
        }
    }

    /**
     * Only exposure, close click, reward and click reach adListener. The other events are only
     * logged, apart from load failure, which is also reported.
     */
    public FoxADXRewardVideoAd.LoadVideoAdInteractionListener interactionListener = new FoxADXRewardVideoAd.LoadVideoAdInteractionListener() {
        @Override
        public void onAdExposure() {
            LogUtil.logDebugTaggedSimple(tag, "onAdExposure");
            if (adListener != null) {
                adListener.onAdExposed(adBean);
            }
        }

        @Override
        public void onAdCloseClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdCloseClick");
            if (adListener != null) {
                adListener.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdActivityClose(String s) {
            LogUtil.logDebugTaggedSimple(tag, "onAdActivityClose");
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtil.logDebugTaggedSimple(tag, "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFailed() {
            LogUtil.logDebugTaggedSimple(tag, "onAdLoadFailed");
            // Reported with code 123 to the reporter, 110 in the formatted text and 107 in the log
            // entry.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 123,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 110, "ad load failed"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
        }

        @Override
        public void onAdReward(boolean b) {
            // The boolean from the SDK is ignored, so onAdReward fires whatever its value is.
            LogUtil.logDebugTaggedSimple(tag, "onReward");
            if (adListener != null) {
                adListener.onAdReward(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (adListener != null) {
                adListener.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdMessage(MessageData messageData) {
            LogUtil.logDebugTaggedSimple(tag, "onAdMessage");
        }

        @Override
        public void onAdTimeOut() {
            LogUtil.logDebugTaggedSimple(tag, "onAdTimeOut");
        }

        @Override
        public void onAdJumpClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdJumpClick");
        }
    };

    public final void init() {

    }
}
