/*
 * Wraps a reward-video channel SDK behind the adapter interface. initSdk builds the channel's
 * AdSdkReward by reflection with rewardListener attached, loadAd reports the request and starts
 * loading, and rewardListener relays SDK events to the RewardAdCallback for the same adBean.
 * initSdk has to run before loadAd, because loadAd only reports a 105 error while rewardAd is
 * still null. When a load finishes, the ad is either shown at once or, for preloadable beans,
 * handed to the reporter as ready so that a later self() call shows it. Closing the ad clears
 * rewardAd, so the next load needs another initSdk.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkReward;
import pro.dxys.ad.listener.OnAdSdkRewardListener;

public class DxysRewardVideoAdapter
        extends ChannelAdBase<DxysRewardVideoAdapter>
        implements SelfTyped<DxysRewardVideoAdapter> {

    public String tag = "";
    public String slotId = "";

    public AdBean adBean;
    public Activity activity;
    /**
     * Set by the SDK load callback and not cleared anywhere in this class; volatile so a write
     * made from the listener is seen by readers on other threads.
     */
    public volatile boolean loaded;
    public RewardAdCallback callback;
    /**
     * Holds this so the anonymous listener can pass the adapter itself to the reporter, where a
     * plain this would name the listener.
     */
    public DxysRewardVideoAdapter self;
    /**
     * Channel ad object; null until initSdk succeeds and null again after the ad closes.
     */
    public AdSdkReward rewardAd;

    public DxysRewardVideoAdapter(Activity activity, String tag, String type, String channelId, String slotId,
                          AdBean adBean, RewardAdCallback callback) {

        this.tag = tag;

        this.activity = activity;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;

        this.self = this;
    }


    /**
     * Checks in three steps: a null bean is only logged, a bean with an empty third-party ad id is
     * reported as error 107 and logged, and otherwise a ready rewardAd is announced through
     * onAdReport and told to load. Returns this for chaining, and the outcome arrives later
     * through rewardListener.
     */
    public DxysRewardVideoAdapter loadAd() {

        if (adBean == null) {

            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));

        } else if (TextUtils.isEmpty(adBean.getThirdAdsId())) {

            reporter.reportError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, "adId empty error"
                    ),
                    true
            );

            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));

        } else {

            // rewardAd is null here when initSdk was not called, when it failed, or when the ad
            // has closed since.
            if (rewardAd != null) {
                if (callback != null) {
                    callback.onAdReport(adBean);
                }
                rewardAd.load();
            } else {

                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"
                        ),
                        false
                );

                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        }

        return this;
    }

    /**
     * Creates rewardAd only once, and a call while it is set does nothing. The class name is built
     * at runtime from DxysSdkInfo.getDomainName(), so a missing channel library or a changed
     * constructor becomes a reported 106 error instead of a link failure, and rewardAd stays null.
     */
    public DxysRewardVideoAdapter initSdk() {

        if (rewardAd == null) {

            //注意混淆
            try {
                Constructor<?> serviceCommandClass = findConstructor(
                        String.format("%s.AdSdkReward", DxysSdkInfo.getDomainName()),
                        Activity.class, OnAdSdkRewardListener.class
                );

                // The constructor receives the host activity and rewardListener, which ties every
                // later SDK event to this adapter's callback.
                rewardAd = (AdSdkReward) serviceCommandClass.newInstance(activity, rewardListener);


            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()
                        ),
                        false
                );
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()
                        ),
                        false
                );
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.reportError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()
                        ),
                        false
                );
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Forwards each SDK event to callback and checks callback for null every time; it is built
     * with the object, so it already exists when initSdk passes it to the SDK constructor.
     */
    public final OnAdSdkRewardListener rewardListener = new OnAdSdkRewardListener() {

        @Override
        public void onAdShow() {
            if (callback != null) {
                callback.onAdShow(adBean);
            }
        }

        @Override
        public void onAdClick() {
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onVideoCached() {
            if (callback != null) {
                callback.onAdCached(adBean);
            }
        }

        @Override
        public void onReward() {
            if (callback != null) {
                callback.onAdReward(adBean);
            }
        }

        @Override
        public void onAdClose(boolean b) {
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
            // Dropping the closed ad means self() no longer shows anything and loadAd reports 105
            // until initSdk runs again.
            rewardAd = null;
        }

        @Override
        public void onVideoComplete() {
            if (callback != null) {
                callback.onAdComplete(adBean);
            }
        }

        // Show-or-park decision that goes ahead only when reporter.canShow allows this slot; if it
        // refuses, no loaded callback is sent. A bean that cannot preload is announced and shown
        // at once. A preloadable bean is registered with the reporter together with this adapter
        // in the IS_READ state, so display waits for self().
        @Override
        public void onAdLoad() {
            LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadSuccess");
            loaded = true;

            if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (rewardAd != null) {
                    if (!adBean.isCanPreload()) {
                        LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadSuccess-isCanPreload");
                        if (callback != null) {
                            callback.onAdLoaded(adBean);
                        }
                        rewardAd.show();
                    } else {
                        LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadSuccess-isCanPreload22222");
                        reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (callback != null) {
                            callback.onAdLoaded(adBean);
                        }
                    }
                } else {
                    // Reached when rewardAd was cleared between load() and this callback, for
                    // example by onAdClose; reported with the try-again message.
                    reporter.reportError(
                            adBean.getChannelNumber(),
                            slotId,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            107,
                            ErrorFormatter.formatError(
                                    adBean.getChannelName(), adBean.getChannelNumber(),
                                    110, "onVideoReady: video ad no ready, try again"
                            ),
                            true
                    );
                }
            }
        }

        @Override
        public void onError(String message) {

            LogUtil.logDebugTaggedSimple(tag, "onVideoError");

            reporter.reportError(
                    adBean.getChannelNumber(),
                    slotId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    123,
                    ErrorFormatter.formatError(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            110, message
                    ),
                    true
            );

            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", 110, message)));
        }
    };

    /**
     * Shows the loaded ad while rewardAd is still set and returns this. This is how preloaded
     * beans parked by onAdLoad get displayed, and it does nothing after a close.
     */
    @Override
    public DxysRewardVideoAdapter self() {

        if (rewardAd != null) {
            rewardAd.show();
        }

        return this;
    }
}
