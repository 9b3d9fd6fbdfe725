/*
 * Wraps a YD rewarded video whose Builder is instantiated by reflection from packageName plus
 * "YdVideo$Builder". Calls go createVideo first, then loadVideo; loadVideo reports 105 while video
 * is still null. After requestRewardVideo, onVideoPrepared decides whether to show the video at
 * once or to mark the wrapper ready through reporter and wait for self(). Later playback events go
 * to the RewardAdCallback with adBean, and failures go to reporter under codes 105, 106 and 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdVideo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Rewarded video wrapper around YdVideo, whose Builder is created by reflection from packageName.
 * When adBean allows preloading, self() shows the video.
 */
public class YdRewardVideoAd extends ChannelAdBase<YdRewardVideoAd> implements SelfTyped<YdRewardVideoAd> {

    public YdRewardVideoAd self;
    public Activity activity;
    public String tag = "";
    public String packageName = "";
    /**
     * requestId is passed to every reporter call in the position the other loaders use for a slot
     * id.
     */
    public String requestId = "";
    public AdBean adBean;
    public RewardAdCallback listener;
    public YdVideo video;

    /**
     * slotId is accepted but not stored. Reports use requestId in its place.
     */
    public YdRewardVideoAd(Activity activity, String tag, String slotId, String packageName, String requestId, AdBean bean, RewardAdCallback listener) {
        this.activity = activity;
        this.tag = tag;
        this.packageName = packageName;
        this.requestId = requestId;
        this.adBean = bean;
        this.listener = listener;
        // Kept so that the listener below can pass the wrapper to reporter.updateState.
        self = this;
        init();
    }

    /**
     * Requests the video on the UI thread. A missing video object is reported as 105 and an empty
     * ad id as 107; in either case nothing is requested.
     */
    public YdRewardVideoAd loadVideo() {
        // A null adBean also takes the else branch, which is handled as an empty ad id.
        if(adBean != null && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            if (video != null) {
                // The request is posted to the UI thread, so loadVideo returns before
                // requestRewardVideo runs. video is read only when the Runnable executes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        video.requestRewardVideo();
                    }
                });
            } else {
                // ad api object null
                // return default data
                init();
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }
        } else {
            // ad id is empty
            // return default data
            init();
            // adBean may be null on this branch, in which case the report is skipped.
            if (adBean != null) {
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            }
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    public YdRewardVideoAd createVideo(){
        // The video is built once and reused afterwards. After a failed build, video stays null
        // and a later createVideo call tries again.
        if (video == null) {
            try {
                // "$Builder" names the nested class in binary form, which reflective lookup
                // requires.
                String className = String.format("%s.%s", packageName, "YdVideo$Builder");
                Constructor constructor = findConstructor(className, Context.class);
                YdVideo.Builder builder = (YdVideo.Builder) constructor.newInstance(activity);
                // The listener hears onAdLoad once the video is prepared.
                video = builder
                        .setKey(adBean.getThirdAdsId())
                        .setVideoListener(videoListener)
                        .build();
            } catch (ClassNotFoundException e) {
                // CLASS_NOT_FOUND
                // 此sdk为支持相关渠道
                init();
                // A missing class, a missing Context constructor and any other reflective failure
                // are all reported as 106 with different messages, and video stays null.
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (NoSuchMethodException e) {
                // ERROR_HANDLERS
                init();
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // ERROR_HANDLERS
                init();
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    public final AdViewVideoListener videoListener = new AdViewVideoListener() {
        @Override
        public void onVideoPrepared() {

            // A false result from reportLoaded stops the flow, and nothing is shown.
            if (!reporter.canShow(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                return;
            }

            // If the video is not ready, only reporter hears of it. The listener gets neither
            // onAdLoaded nor a failure callback.
            if (video != null && video.isReady()) {
                // Without preloading, the video is shown as soon as it is ready. With preloading,
                // it is marked IS_READ and waits for self() to show it.
                if (!adBean.isCanPreload()) {
                    if (listener != null) {
                        listener.onAdLoaded(adBean);
                    }
                    video.show();
                } else {
                    // With preloading, the wrapper is handed to reporter in state IS_READ, so a
                    // later self() call can show it.
                    reporter.dispatchAdCallback(self, AdItem.ItemState.IS_READ, 0, adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                    if (listener != null) {
                        listener.onAdLoaded(adBean);
                    }
                }
            } else {
                // Reported as 107 in the error field, while 110 is passed to the formatted
                // message.
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
            }
        }

        // 播放开始
        @Override
        public void onAdShow() {
            // A show event produces two listener calls in order: onAdShow, then onAdExposed.
            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
            if (listener != null) {
                listener.onAdShow(adBean);
            }

            if (listener != null) {
                listener.onAdExposed(adBean);
            }
        }

        @Override
        public void onVideoReward(double reward) {
            // The reward amount is ignored. onAdReward receives only adBean.
            LogUtil.logDebugTaggedSimple(tag, "onVideoReward");
            if (listener != null) {
                listener.onAdReward(adBean);
            }
        }

        @Override
        public void onVideoCompleted() {
            LogUtil.logDebugTaggedSimple(tag, "onVideoCompleted");
            if (listener != null) {
                listener.onAdComplete(adBean);
            }
        }

        @Override
        public void onAdFailed(YdError error) {
            // The SDK's error code and message go into the formatted text under report code 107.
            // The listener is not told.
            reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), error.getCode(), error.getMsg()), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onAdError: on ad error, %d, %s", error.getCode(), error.getMsg())));
        }

        // 播放关闭
        @Override
        public void onAdClose() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClose");
            if (listener != null) {
                listener.onAdClosed(adBean);
            }
        }

        @Override
        public void onAdClick(String channelAdsId) {
            LogUtil.logDebugTaggedSimple(tag, "onAdClick");
            if (listener != null) {
                listener.onAdClicked(adBean);
            }
        }

        // 视频跳过
        @Override
        public void onSkipVideo() {
            LogUtil.logDebugTaggedSimple(tag, "onSkipVideo");
        }
    };

    @Override
    public YdRewardVideoAd self() {
        // Shows only a video that was preloaded; otherwise this simply returns the wrapper.
        if (video != null && adBean != null && adBean.isCanPreload()) {
            video.show();
        }
        return this;
    }

    public final void init() {

    }
}
