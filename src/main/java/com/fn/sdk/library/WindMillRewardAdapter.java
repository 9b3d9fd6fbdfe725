/*
 * Loads and shows a rewarded video from the WindMill channel SDK, building the request and ad
 * objects through reflected constructors. loadAd() can only request once createRewardAd() has
 * produced rewardAd. On load success adListener either shows the ad at once or dispatches the
 * adapter to the reporter as ready, leaving the show to a later self() call. The volatile showing
 * flag is set on the first accepted load and cleared by reset() on failure paths. Lifecycle events
 * reach callback with adBean, and errors go to the inherited reporter and LogUtil.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WindMillRewardAdapter extends ChannelAdBase<WindMillRewardAdapter>
        implements SelfTyped<WindMillRewardAdapter> {
    public String logTag = "";
    public String channelId = "";
    public Activity activity;
    public RewardAdCallback callback;
    public AdBean adBean;
    public WMRewardAd rewardAd;
    /**
     * Set to this in the constructor; the listener passes it to dispatchAdCallback.
     */
    public WindMillRewardAdapter self;

    public WindMillRewardAdapter(Activity activity, String logTag, String group, String item, String channelId,
                                 AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelId = channelId;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
        reset();
    }

    /**
     * Needs a non-null adBean with a non-empty third ad id and a rewardAd from createRewardAd().
     * The listener is attached before each load, then onAdReport fires and the SDK load starts.
     */
    public WindMillRewardAdapter loadAd() {
        if (this.adBean != null && !TextUtils.isEmpty(this.adBean.getThirdAdsId())) {
            if (rewardAd != null) {
                rewardAd.setRewardedAdListener(adListener);
                if (callback != null) {
                    callback.onAdReport(this.adBean);
                }
                rewardAd.loadAd();
            } else {
                // Clears showing so that a later successful load can still show.
                reset();
                reporter.reportError(this.adBean.getChannelNumber(), channelId,
                        this.adBean.getThirdAppId(),
                        this.adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.formatError(this.adBean.getChannelName(), this.adBean.getChannelNumber(),
                                105, "ad api object null"),
                        false);
                LogUtil.logErrorEventTagged(logTag,
                        new ResultInfo(105, "ad api object null"));
            }
        } else {
            reset();
            // With a null adBean only the log entry is written, because the report reads adBean's
            // fields.
            if (this.adBean != null)
                reporter.reportError(this.adBean.getChannelNumber(), channelId,
                        this.adBean.getThirdAppId(),
                        this.adBean.getThirdAdsId(),
                        107,
                        ErrorFormatter.formatError(this.adBean.getChannelName(), this.adBean.getChannelNumber(),
                                107, "adId empty error"),
                        true);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    /**
     * Besides returning this, it shows the ad in activity when an ad exists and preloading is on,
     * so any caller of self() triggers display in that case.
     */
    @Override
    public WindMillRewardAdapter self() {
        if (rewardAd != null && adBean != null) {
            if (adBean.isCanPreload()) {
                rewardAd.show(activity, null);
            }
        }
        return this;
    }

    /**
     * Builds the request from adBean's third ad id with null second and third arguments, then the
     * ad from activity and that request. The body runs only while rewardAd is null, so later calls
     * reuse it. On failure rewardAd stays null and loadAd() reports 105. These catches report but
     * do not log.
     */
    public WindMillRewardAdapter createRewardAd() {
        if (rewardAd == null) {
            try {
                Constructor<?> clsWMRewardAdRequest = findConstructor(String.format("%s.%s", "com.velrilio.sdk.reward",
                        "WMRewardAdRequest"), String.class, String.class, Map.class);
                //广告请求注入
                WMRewardAdRequest objWMRewardAdRequest =
                        (WMRewardAdRequest) clsWMRewardAdRequest.newInstance(adBean.getThirdAdsId(), null, null);
                // The ad constructor is looked up with the runtime class of the request just
                // built.
                Constructor<?> clsWMRewardAd = findConstructor(String.format("%s.%s", "com.velrilio.sdk.reward",
                        "WMRewardAd"), Activity.class, objWMRewardAdRequest.getClass());
                rewardAd = (WMRewardAd) clsWMRewardAd.newInstance(activity, objWMRewardAdRequest);
            } catch (ClassNotFoundException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()),
                        false);
            } catch (NoSuchMethodException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()),
                        false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()),
                        false);
            }
        }
        return this;
    }

    public final WMRewardAdListener adListener = new WMRewardAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoAdLoadSuccess");
            // If the reporter refuses showing, load success does nothing at all.
            if (reporter.canShow(adBean.getChannelNumber(), channelId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                //成功后直接显示广告
                if (rewardAd != null && rewardAd.isReady()) {
                    // Once showing is true, further load successes are ignored until reset()
                    // clears it.
                    if (!showing) {
                        showing = true;
                        // Without preload, onAdLoaded fires and the ad shows at once. With preload
                        // the adapter is dispatched as IS_READ with 0L and left for a later self()
                        // call.
                        if (!adBean.isCanPreload()) {
                            if (callback != null) {
                                callback.onAdLoaded(adBean);
                            }
                            rewardAd.show(activity, null);
                        } else {
                            reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(), channelId,
                                    adBean.getThirdAppId(),
                                    adBean.getThirdAdsId());
                            if (callback != null) {
                                callback.onAdLoaded(adBean);
                            }
                        }

                    }
                } else {
                    // An ad that is not ready is reported as 107 with inner code 110, and showing
                    // keeps its value.
                    reporter.reportError(adBean.getChannelNumber(), channelId,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            107,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                    110, "onVideoReady: video ad no ready, try again"),
                            true);
                }
            }
        }

        @Override
        public void onVideoAdPlayStart(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoAdPlayStart");
            if (callback != null) {
                callback.onAdExposed(adBean);
            }
        }

        @Override
        public void onVideoAdPlayEnd(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoAdPlayEnd");
            if (callback != null) {
                callback.onAdComplete(adBean);
            }
        }

        // The reward is forwarded without a log entry, unlike the other events.
        @Override
        public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
            if (callback != null) {
                callback.onAdReward(adBean);
            }
        }

        @Override
        public void onVideoAdClicked(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoAdClicked");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onVideoAdClosed(AdInfo adInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoAdClosed");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        // Resetting here lets a retried load show again.
        @Override
        public void onVideoAdLoadError(WindMillError windMillError, String message) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoAdLoadError");
            reset();
            reporter.reportError(adBean.getChannelNumber(), channelId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            windMillError.getErrorCode(), windMillError.getMessage()),
                    true);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(107, String.format(
                            "[%s] onVideoAdLoadError: on ad error, %d, %s",
                            logTag, windMillError.getErrorCode(), windMillError.getMessage())));
        }

        @Override
        public void onVideoAdPlayError(WindMillError windMillError, String message) {
            // Play errors only write a debug log, and only when the reporter says the ids are
            // available; callback is not told.
            if (reporter.isAvailable(adBean.getChannelNumber(), channelId,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                LogUtil.logDebugTaggedSimple(logTag, "onVideoAdPlayError");
            }
        }
    };

    //防止同一item多次展现
    public volatile boolean showing = false;

    /**
     * Only clears showing. rewardAd is kept, so createRewardAd() will not rebuild it.
     */
    public final void reset() {
        showing = false;
    }

}
