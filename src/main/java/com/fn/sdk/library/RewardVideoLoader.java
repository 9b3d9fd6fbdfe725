/*
 * Drives one reward video ad from an SDK whose class is found by reflection under the configured
 * package path. createAd must run before load: it builds the ad with adListener attached, and load
 * then starts loading it. Once the video has downloaded, adListener either shows it at once or,
 * when the AdBean allows preloading, registers this loader with reporter as ready and leaves
 * showing to a later self() call. Playback events are forwarded to the RewardAdCallback, and
 * failures are reported through reporter with codes 105, 106, 107 or 123.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

/**
 * 激励视频内部实现
 */
public class RewardVideoLoader extends ChannelAdBase<RewardVideoLoader> implements SelfTyped<RewardVideoLoader> {

    /**
     * 激励视频广告对象
     */
    public RewardVideoAd rewardVideoAd;

    /**
     * 日志TAG
     */
    public String tag = "";

    /**
     * sdk包路径
     */
    public String sdkPackage = "";

    /**
     * 广告位ID
     */
    public String posId = "";

    /**
     * 广告对象
     */
    public AdBean adBean;

    /**
     * 上下文
     */
    public Activity activity;

    /**
     * 回调接口
     */
    public RewardAdCallback callback;

    /**
     * 自身引用
     */
    public RewardVideoLoader selfRef;

    public RewardVideoLoader(Activity activity, String tag, String appId, String sdkPackage, String posId, AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.sdkPackage = sdkPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
        // selfRef is this same loader. It is handed to reporter.dispatchAdCallback from inside the
        // anonymous listener, where this would mean the listener.
        this.selfRef = this;
        reset();
    }

    public final void reset() {
    }

    /**
     * 加载
     *
     * @return this
     */
    public RewardVideoLoader load() {
        // A null adBean is only logged in the else branch, since the report needs its fields.
        if (adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // If the ad object is missing because createAd was not called or did not succeed, load
            // reports code 105.
            if (rewardVideoAd != null) {
                if (callback != null) {
                    // onAdReport fires before loading starts, whatever the load's outcome.
                    callback.onAdReport(adBean);
                }
                rewardVideoAd.load();
            } else {
                reset();
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));

            }
        } else {
            reset();
            if (adBean != null)
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        }

        return this;
    }

    /**
     * 通过反射创建激励视频广告对象
     *
     * @return this
     */
    public RewardVideoLoader createAd() {
        // Only a successful construction sets the field; after a failure it stays null, so a later
        // call retries.
        if (rewardVideoAd == null) {
            try {
                // The constructor receives the activity as Context, the third-party ad ID and
                // adListener, which gets every load and play event. Package "a.b" gives the class
                // "a.b.RewardVideoAd".
                rewardVideoAd = (RewardVideoAd) this.findConstructor(String.format("%s.%s", sdkPackage, "RewardVideoAd"),
                        Context.class, String.class, RewardVideoAd.RewardVideoAdListener.class).newInstance(activity, adBean.getThirdAdsId(), adListener);
            } catch (ClassNotFoundException e) {
                reset();
                // 找不到这个类只可能是未使用该广告类型
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (NoSuchMethodException e) {
                reset();
                // 找不到class下的方法只可以是sdk有修改
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reset();
                // 非法调用和类初始化错误
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    /**
     * 展示广告
     */
    @Override
    public RewardVideoLoader self() {
        // Unlike a plain self-reference, this also shows the ad when one has been created; before
        // that it only returns this.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
        return this;
    }


    /**
     * 百度激励视频回调
     */
    public RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {

        // Nothing is done on load; the ad is acted on only once its video has downloaded.
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onVideoDownloadSuccess() {
            LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadSuccess");
            // When reporter.canShow refuses, the downloaded video is neither shown nor announced.
            if (reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // A missing or not-yet-ready ad is reported as code 107 with 110 as the inner
                // code.
                if (rewardVideoAd == null || !rewardVideoAd.isReady()) {
                    reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            107,
                            ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
                } else {
                    // Without preloading, the caller gets onAdLoaded and the video plays at once.
                    // With preloading, this loader is dispatched to reporter with state IS_READ
                    // and 0L, then onAdLoaded fires, and showing waits for self().
                    if (!adBean.isCanPreload()) {
                        if (callback != null) {
                            callback.onAdLoaded(adBean);
                        }
                        rewardVideoAd.show();
                    } else {
                        // 可以预加载
                        reporter.dispatchAdCallback(selfRef, AdItem.ItemState.IS_READ, 0L, adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (callback != null) {
                            callback.onAdLoaded(adBean);
                        }
                    }
                }
            }
        }

        // Each show triggers both onAdShow and onAdExposed, in that order.
        @Override
        public void onAdShow() {
            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
            if (callback != null) {
                callback.onAdShow(adBean);
            }
            if (callback != null) {
                callback.onAdExposed(adBean);
            }
        }

        @Override
        public void onAdClick() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdClose(float playScale) {
            LogUtil.logDebugTaggedSimple(tag, "onAdClose");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void playCompletion() {
            LogUtil.logDebugTaggedSimple(tag, "onVideoComplete");
            if (callback != null) {
                callback.onAdComplete(adBean);
            }
        }

        // A failed download is only logged; no error is reported and no callback fires.
        @Override
        public void onVideoDownloadFailed() {
            LogUtil.logDebugTaggedSimple(tag, "onVideoDownloadFailed");
        }

        // A skip reaches the callback as onAdClosed, the same as a normal close.
        @Override
        public void onAdSkip(float playScale) {
            LogUtil.logDebugTaggedSimple(tag, "onSkippedVideo");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdFailed(String reason) {
            LogUtil.logDebugTaggedSimple(tag, "onVideoError");
            // Reported as code 123 with 110 as the inner code and the SDK's reason, but logged as
            // 107.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    123, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 110, reason), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onError: on ad error, %d, %s", 110, reason)));
        }

        @Override
        public void onRewardVerify(boolean rewardVerify) {
            LogUtil.logDebugTaggedSimple(tag, "onReward");
            // The reward callback fires only when the SDK confirms the reward; a false result is
            // only logged.
            if (rewardVerify) {
                if (callback != null) {
                    callback.onAdReward(adBean);
                }
            }
        }
    };
}
