/*
 * Drives a Mintegral rewarded video ad. createHandler obtains an MBRewardVideoHandler from a
 * manager singleton found by reflection, attaches rewardListener and enables reward plus. load
 * checks the bean and handler, then starts loading. The listener maps SDK events to reporter calls
 * and RewardAdCallback methods. When a video loads and the reporter allows it, a non-preloadable
 * bean is shown at once, while a preloadable one is passed to reporter.dispatchAdCallback as ready
 * and is not shown here.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.lang.reflect.InvocationTargetException;

public class MbRewardVideoAd extends ChannelAdBase<MbRewardVideoAd> implements SelfTyped<MbRewardVideoAd> {
    public Activity activity;
    public String logTag = "";
    public String channelName = "";
    public AdBean adBean;
    public RewardAdCallback callback;
    public MBRewardVideoHandler handler;
    /**
     * Holds this object so the anonymous listener can pass the outer ad, rather than the listener
     * itself, to dispatchAdCallback.
     */
    public MbRewardVideoAd instance;

    public MbRewardVideoAd(Activity activity, String logTag
            , String appPackage, String sdkPackage, String channelName
            , AdBean adBean, RewardAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelName = channelName;
        this.adBean = adBean;
        this.callback = callback;
        instance = this;
        initialize();
    }

    /**
     * Besides returning this, this method calls show on the handler when one exists, so a caller
     * holding a ready preloaded ad can display it with this call.
     */
    @Override
    public MbRewardVideoAd self() {
        MBRewardVideoHandler handler = this.handler;
        if (handler != null) {
            handler.show();
        }
        return this;
    }

    public MbRewardVideoAd createHandler() {
        if (handler == null) {
            try {
                // The manager class name is fixed rather than built from sdkPackage:
                // "com.fn.sdk.sdk.model.f23.MBridgeSDKManager".
                String className = String.format("%s.%s", "com.fn.sdk.sdk.model.f23", "MBridgeSDKManager");
                // getInstance is invoked with a null target, as a static method, and its result
                // becomes the receiver for createRewardVideoHandler.
                Object manager = findMethod(className, "getInstance").invoke(null);
                MBRewardVideoHandler mbhandler = (MBRewardVideoHandler) findMethod(className, "createRewardVideoHandler",
                        Context.class, String.class, String.class).invoke(manager, activity
                        , adBean.getThirdAdsId(), adBean.getThirdUnitId());
                // The handler is assigned before the listener is set, so handler is non-null from
                // here on even if a later step throws.
                this.handler = mbhandler;
                mbhandler.setRewardVideoListener(rewardListener);
                mbhandler.setRewardPlus(true); //设置激励实例化时的奖励参数
            } catch (ClassNotFoundException e) {
                // The three catches differ only in their message prefix. Each reports code 106
                // with isSdkError false, and handler stays null when creation failed.
                initialize();
                reporter.reportError(
                        adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106
                        , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()),
                        false
                );
            } catch (NoSuchMethodException e) {
                initialize();
                reporter.reportError(
                        adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106
                        , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()),
                        false
                );
            } catch (IllegalAccessException | InvocationTargetException e) {
                initialize();
                reporter.reportError(adBean.getChannelNumber(), channelName,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106
                        , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()),
                        false
                );
            }
        }
        return this;
    }

    public MbRewardVideoAd load() {
        // A null bean fails this check and is only logged in the else branch.
        if (null != adBean && !TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // A null handler means createHandler was not called or failed, and that case reports
            // code 105.
            if (handler != null) {
                // onAdReport reaches the callback before handler.load() starts the fetch.
                if (null != callback)
                    callback.onAdReport(adBean);
                handler.load();
            } else {
                initialize();
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        } else {
            initialize();
            // For a null bean only the log line is written, because the report needs the bean's
            // fields.
            if (null != adBean)
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        107, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        }
        return this;
    }

    /**
     * This final method has an empty body, so the many calls to it have no effect and subclasses
     * cannot override it.
     */
    public final void initialize() {
    }

    public RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoDownloadSuccess");
            // Showing or handing off happens only when the reporter returns true and the handler
            // reports isReady().
            boolean isInValid = reporter.canShow(adBean.getChannelNumber(), channelName,
                    adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (isInValid) {
                if (null != handler && handler.isReady()) {
                    // A non-preloadable bean notifies the callback and is shown immediately. A
                    // preloadable bean is dispatched with state IS_READ and 0L, then the callback
                    // is notified, and show is not called.
                    if (!adBean.isCanPreload()) {
                        if (null != callback)
                            callback.onAdLoaded(adBean);
                        handler.show();
                    } else {
                        reporter.dispatchAdCallback(instance, AdItem.ItemState.IS_READ, 0L,
                                adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (null != callback)
                            callback.onAdLoaded(adBean);
                    }
                } else {
                    // A true reporter answer with a handler that is null or not ready reports code
                    // 107 with inner code 110, asking for a retry.
                    reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                            107, ErrorFormatter.formatError(adBean.getChannelName(),
                                    adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"), true);
                }
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoError");
            // Load and show failures both report outer code 123 with inner code 110 and the SDK
            // message, but they log with code 107.
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    123, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 110, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onError: on ad error, %d, %s", 110, message)));
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdShow");
            // One SDK show event triggers two callback methods in order, onAdShow and then
            // onAdExposed, each guarded against a null callback.
            if (null != callback)
                callback.onAdShow(adBean);
            if (null != callback)
                callback.onAdExposed(adBean);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            LogUtil.logDebugTaggedSimple(logTag, "onVideoError");
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    123, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 110, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onError: on ad error, %d, %s", 110, message)));
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClick");
            if (null != callback)
                callback.onAdClicked(adBean);
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // The reward callback fires on video completion, not on close.
            LogUtil.logDebugTaggedSimple(logTag, "onReward");
            if (null != callback)
                callback.onAdReward(adBean);
        }

        // The end-card event is received but not acted on.
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClose");
            if (null != callback)
                callback.onAdClosed(adBean);
        }
    };
}
