/*
 * Loads and shows a rewarded video ad from an SDK whose OWRewardedAd class is looked up at runtime
 * under channelPackage. createAd builds rewardAd once with rewardListener attached, and load then
 * starts the fetch. On readiness the listener either reports and caches the ad (when preloading)
 * or shows it right away, and it relays show, click, close, finish and error events to
 * RewardAdCallback. Closing or an SDK error destroys rewardAd, so a later load reports 105 until
 * createAd runs again.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewayRewardAdLoader extends ChannelAdBase<OnewayRewardAdLoader> implements SelfTyped<OnewayRewardAdLoader> {

    public Activity activity;
    public RewardAdCallback callback;
    public String channelPackage = "";
    public AdBean adBean;
    public OWRewardedAd rewardAd;
    public String tag = "";
    public String posId = "";
    /**
     * Holds this loader for use inside rewardListener, where this would name the anonymous
     * listener; it is handed to reporter.dispatchAdCallback.
     */
    public OnewayRewardAdLoader self;

    /**
     * Clears the field after destroying, so a second call does nothing and createAd can build a
     * fresh instance.
     */
    public final void destroyAd() {
        if (null != rewardAd) {
            rewardAd.destory();
            rewardAd = null;
        }

    }

    /**
     * Stores the arguments and runs init; nothing is created or requested yet.
     */
    public OnewayRewardAdLoader(Activity activity, String tag, String unitId, String channelPackage, String posId, AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.channelPackage = channelPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
        self = this;
        init();
    }

    public final void init() {
    }

    @Override
    public OnewayRewardAdLoader self() {
        if (null != rewardAd && null != adBean && adBean.isCanPreload()) {
            rewardAd.show(activity);
        }
        return this;
    }

    /**
     * Reports 107 for a missing adBean or an empty ad id, and 105 when createAd has not produced
     * rewardAd. Otherwise it notifies callback.onAdReport and starts the fetch, whose outcome
     * arrives in rewardListener.
     */
    public OnewayRewardAdLoader load() {
        // When adBean is null, the reporting below is skipped; only the empty-id case reaches
        // the report.
        if (null == adBean || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            init();
            if (null != adBean) {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 107, "adId empty error")
                        , true);
            }
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            if (null != rewardAd) {
                if (null != callback) {
                    callback.onAdReport(adBean);
                }
                // onAdReport is called before loadAd, so it precedes any ready or error event.
                rewardAd.loadAd();
            } else {
                init();
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 105, "ad api object null")
                        , true);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    /**
     * Builds rewardAd only while it is null, so a second call keeps the existing instance. The
     * class name is channelPackage plus ".Ad.OWRewardedAd"; for example, "mobi.oneway.export"
     * gives "mobi.oneway.export.Ad.OWRewardedAd". Each reflective failure is reported as 106 with
     * its own message and leaves rewardAd null.
     */
    public OnewayRewardAdLoader createAd() {
        if (null == rewardAd) {
            try {
                String adPath = String.format("%s.%s", channelPackage, "Ad.OWRewardedAd");
                rewardAd = (OWRewardedAd) findConstructor(adPath, Activity.class, String.class, OWRewardedAdListener.class)
                        .newInstance(activity, adBean.getThirdAdsId(), rewardListener);
            } catch (ClassNotFoundException ex) {
                init();
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "No channel package at present " + ex.getMessage())
                        , false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + ex.getMessage()));
            } catch (NoSuchMethodException e) {
                init();
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "Channel interface error " + e.getMessage())
                        , false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                init();
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 106, "unknown error " + e.getMessage())
                        , false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }

        return this;
    }

    /**
     * Initialized with the field, before the constructor body runs, so it already exists when
     * createAd passes it to the OWRewardedAd constructor.
     */
    public final OWRewardedAdListener rewardListener = new OWRewardedAdListener() {
        @Override
        public void onAdReady() {

            Log.d("xxxxxxxxxxxxx00", "onAdReadyshow: ");
            // When reporter.canShow refuses, the ready ad is neither cached nor shown, and
            // callback gets nothing.
            if (!reporter.canShow(adBean.getChannelNumber()
                    , posId
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId())) {
                return;
            }
            if (null != rewardAd && rewardAd.isReady()) {
                LogUtil.logDebugTaggedSimple(tag, "onAdReady");
                // With preloading, readiness is only dispatched as IS_READ and the ad is cached
                // for a later show; without it, the ad is shown as soon as it is ready.
                if (adBean.isCanPreload()) {
                    Log.d("xxx11", "onAdReadyshow: ");
                    //填充成功
                    reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (null != callback) {
                        callback.onAdCached(adBean);
                    }
                } else {
                    if (null != callback) {
                        callback.onAdCached(adBean);
                    }
                    Log.d("xxx", "onAdReadyshow: ");

                    rewardAd.show(activity);
                }
            } else {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                        , 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                                , 110, "onVideoReady: video ad no ready, try again")
                        , true);
            }
        }

        @Override
        public void onAdShow(String s) {
            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
            // A single show event is passed on as both shown and exposed.
            if (null != callback) callback.onAdShow(adBean);
            if (null != callback) callback.onAdExposed(adBean);
        }

        @Override
        public void onAdClick(String s) {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (null != callback) callback.onAdClicked(adBean);
        }

        @Override
        public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
            LogUtil.logDebugTaggedSimple(tag, "onAdClose");
            if (null != callback) callback.onAdClosed(adBean);
            // After closing, rewardAd is destroyed and cleared, so createAd is needed again before
            // the next load.
            destroyAd();

        }

        @Override
        public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
            LogUtil.logDebugTaggedSimple(tag, "onAdFinish");
            // Only a COMPLETED finish grants the reward; any other close type is passed on as
            // onAdComplete.
            if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
                if (null != callback) callback.onAdReward(adBean);
            } else {
                if (null != callback) callback.onAdComplete(adBean);
            }
        }

        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String message) {
            // The OnewaySdkError value is not passed on; only the message goes into the 107
            // report, and rewardAd is destroyed afterwards.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId()
                    , 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber()
                            , 107, message)
                    , true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onSdkError: on ad error, %d, %s", 107, message)));
            destroyAd();
        }
    };
}
