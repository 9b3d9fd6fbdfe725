/*
 * Loads and shows one rewarded video through a channel SDK whose classes are reached by reflection
 * under the configured package name. Callers build the loader, call initLoadManager to obtain the
 * SDK's load manager, and then call loadAd, which builds a scene from the third-party ad id and
 * requests the video; the results arrive in rewardListener. If a video loads and the reporter
 * allows showing, it plays at once, unless the bean allows preloading; then it is registered as
 * ready and self() plays it later. Each failure is sent to the reporter with a numeric code.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class RewardVideoAdLoader extends ChannelAdBase<RewardVideoAdLoader> implements SelfTyped<RewardVideoAdLoader> {
    private String tag = "";
    private Activity activity;
    /**
     * Package prefix for the reflected class names; for example, the prefix "a.b" gives
     * "a.b.api.KsAdSDK".
     */
    private String channelPackage = "";
    private String slotId = "";
    private AdBean adBean;
    private RewardAdCallback rewardCallback;

    private KsLoadManager loadManager;
    private KsRewardVideoAd rewardVideoAd;

    /**
     * Holds this instance so the anonymous listener can pass the loader itself, not the listener,
     * to dispatchAdCallback.
     */
    private RewardVideoAdLoader selfRef;

    public RewardVideoAdLoader(Activity activity, String tag, String appId, String channelPack,
                               String slotId, AdBean adBean, RewardAdCallback rewardCallback) {
        this.activity = activity;
        this.tag = tag;
        this.channelPackage = channelPack;
        this.slotId = slotId;
        this.adBean = adBean;
        this.rewardCallback = rewardCallback;
        selfRef = this;
        reset();
    }

    /**
     * Must run after initLoadManager: if loadManager is still null, it reports code 105 and
     * returns without sending a request.
     */
    public RewardVideoAdLoader loadAd() {
        // A null adBean is only logged, since the report below needs its channel fields.
        if (adBean == null) {
            reset();
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
            return this;
        }
        // An empty third-party ad id is reported with code 107 and the final flag true, whereas
        // the setup failures below pass false.
        if (adBean == null || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reset();
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
            return this;
        }
        if (loadManager != null) {
            try {
                // Looks up the nested Builder class by its binary name (with $) and its
                // constructor that takes a primitive long; an ad id of "123" becomes 123L, which
                // newInstance unboxes for that parameter.
                Constructor<?> builderConstructor =
                        findConstructor(String.format("%s.%s", channelPackage, "api.KsScene$Builder"), long.class);
                KsScene.Builder sBuilder =
                        (KsScene.Builder) builderConstructor.newInstance(Long.valueOf(adBean.getThirdAdsId()));

                KsScene scene = sBuilder.build();

                // Fires before the request is issued, so the callback hears of the attempt even
                // when the load later ends in onError.
                if (rewardCallback != null) {
                    rewardCallback.onAdReport(adBean);
                }
                // Asynchronous: the outcome arrives on rewardListener, not as a return value.
                loadManager.loadRewardVideoAd(scene, rewardListener);
            } catch (ClassNotFoundException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (NoSuchMethodException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "class init error " + e.getMessage()), false);
            }
        } else {
            reset();
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Fetches the load manager once from the static getLoadManager of KsAdSDK under the channel
     * package, which is why invoke gets null as the target. Later calls keep the existing manager.
     * On failure the field stays null and the error is reported, so a following loadAd reports
     * code 105.
     */
    public RewardVideoAdLoader initLoadManager() {
        if (loadManager == null) {
            try {
                Method getLoadManager =
                        findMethod(String.format("%s.%s", channelPackage, "api.KsAdSDK"),
                                "getLoadManager");
                loadManager = (KsLoadManager) getLoadManager.invoke(null);
            } catch (ClassNotFoundException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (NoSuchMethodException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException e) {
                reset();
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    /**
     * Shows the cached video only when a load succeeded and the bean allows preloading; without
     * preloading, the video was already shown on load, so this just returns the loader.
     */
    @Override
    public RewardVideoAdLoader self() {
        if (rewardVideoAd != null && adBean != null && adBean.isCanPreload()) {
            rewardVideoAd.showRewardVideoAd(activity, null);
        }
        return this;
    }

    /**
     * Created with the instance. It reads adBean directly, which loadAd has checked for null
     * before it sends any request.
     */
    private final KsLoadManager.RewardVideoAdListener rewardListener = new KsLoadManager.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            reset();
            // The SDK's own code and message go only into the formatted text; the reported and
            // logged code stays 107, and the flag is true as in the empty-id case.
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            code, msg), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format(
                    "[%s] onError: on ad error, %d, %s", tag, code, msg)));
        }

        @Override
        public void onRewardVideoResult(List<KsRewardVideoAd> list) {
            // Only logs the number of ads; a null list logs 0.
            LogUtil.logDebugTaggedSimple(tag, String.format("[%s] onRequestResult:adNumber=%d", tag,
                    list != null ? list.size() : 0));
        }

        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            LogUtil.logDebugTaggedSimple(tag, "onRewardVideoAdLoad");
            // Only the first ad in the list is used; an empty or null list leaves the loader
            // unchanged and fires no callback.
            if (list != null && list.size() > 0) {
                rewardVideoAd = list.get(0);

                // A disabled ad is still stored in the field, but it gets no interaction listener,
                // is not shown and triggers no onAdLoaded.
                if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
                    //设置视频广告播放相关的监听器回调
                    rewardVideoAd
                            .setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onPageDismiss() {
                                    //页面关闭时回调
                                    LogUtil.logDebugTaggedSimple(tag, "onPageDismiss");
                                    if (rewardCallback != null) {
                                        rewardCallback.onAdClosed(adBean);
                                    }
                                }

                                @Override
                                public void onVideoPlayError(int code, int extra) {
                                    //视频播放失败时回调
                                    LogUtil.logDebugTaggedSimple(tag, "onVideoPlayError");
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    //视频播放结束时回调
                                    LogUtil.logDebugTaggedSimple(tag, "onVideoPlayEnd");
                                    if (rewardCallback != null) {
                                        rewardCallback.onAdComplete(adBean);
                                    }
                                }

                                @Override
                                public void onVideoPlayStart() {
                                    //视频播放开始时回调
                                    LogUtil.logDebugTaggedSimple(tag, "onVideoPlayStart");
                                    if (rewardCallback != null) {
                                        rewardCallback.onAdShow(adBean);
                                    }
                                }

                                // A skip only logs; onAdComplete is sent only from onVideoPlayEnd,
                                // so a skipped video may never report completion.
                                @Override
                                public void onVideoSkipToEnd(long playDuration) {
                                    LogUtil.logDebugTaggedSimple(tag, "onVideoSkipToEnd");
                                }

                                @Override
                                public void onRewardVerify() {
                                    //视频广告激励达成回调
                                    LogUtil.logDebugTaggedSimple(tag, "onRewardVerify");
                                    // The reward is passed on only here; the extra and step
                                    // verification callbacks below are empty.
                                    if (rewardCallback != null) {
                                        rewardCallback.onAdReward(adBean);
                                    }
                                }

                                @Override
                                public void onExtraRewardVerify(int rewardCount) {
                                }

                                @Override
                                public void onRewardStepVerify(int taskType, int currentTaskStep) {
                                }

                                @Override
                                public void onAdClicked() {
                                    //广告点击时回调
                                    LogUtil.logDebugTaggedSimple(tag, "onAdClicked");
                                    if (rewardCallback != null) {
                                        rewardCallback.onAdClicked(adBean);
                                    }
                                }
                            });
                    // canShow gates both paths; when it refuses, the ad stays cached in the field
                    // but onAdLoaded never fires.
                    if (reporter.canShow(adBean.getChannelNumber(),
                            slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                        // Without preloading the ad plays at once; with preloading it is recorded
                        // as ready for self() to show later; onAdLoaded fires in both cases.
                        if (!adBean.isCanPreload()) {
                            if (rewardCallback != null) {
                                rewardCallback.onAdLoaded(adBean);
                            }
                            rewardVideoAd.showRewardVideoAd(activity, null);
                        }else {
                            // Registers this loader with the reporter in state IS_READ, with 0L
                            // and the channel, slot and ad ids, before the caller learns the ad
                            // has loaded.
                            reporter.dispatchAdCallback(selfRef, AdItem.ItemState.IS_READ, 0L,
                                    adBean.getChannelNumber(), slotId,
                                    adBean.getThirdAppId(), adBean.getThirdAdsId());
                            if (rewardCallback != null) {
                                rewardCallback.onAdLoaded(adBean);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The body is empty, so each reset() call above leaves every field as it was, including a
     * cached rewardVideoAd and loadManager.
     */
    public final void reset() {
    }
}
