/*
 * Drives a Mintegral interstitial video ad. createHandler builds an MBInterstitialVideoHandler by
 * reflection from sdkPackage and attaches interstitialListener. load checks the ad id and the
 * handler, then starts loading. The listener turns SDK events into reporter errors, log lines and
 * InterstitialAdCallback calls. createHandler has to succeed before load, otherwise load reports
 * code 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.lang.reflect.InvocationTargetException;

public class MbInterstitialVideoAd extends ChannelAdBase<MbInterstitialVideoAd> {
    public Activity activity;
    public String logTag = "";
    public String sdkPackage = "";
    public String channelName = "";
    public AdBean adBean;
    public InterstitialAdCallback callback;
    public MBInterstitialVideoHandler handler;

    /**
     * adBean must be non-null, because load, createHandler and the listener methods dereference it
     * without a check.
     */
    public MbInterstitialVideoAd(Activity activity,
                                 String logTag,
                                 String channelPackage,
                                 String sdkPackage,
                                 String channelName,
                                 AdBean adBean,
                                 InterstitialAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.channelName = channelName;
        this.adBean = adBean;
        this.callback = callback;
    }

    public MbInterstitialVideoAd load() {
        // A missing ad id is reported with code 107 and isSdkError true before the handler is
        // checked.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else {
            if (handler != null) {
                // onAdReady fires before handler.load(), so the callback hears of the request
                // before the SDK starts fetching.
                if (null != callback)
                    callback.onAdReady(adBean);
                handler.load();
                LogUtil.logErrorTaggedDebug("xxxx", handler.getClass().toString());
            } else {
                // This branch runs when createHandler was never called or failed, since its
                // catches leave handler null.
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
            }
        }

        return this;
    }

    public MbInterstitialVideoAd createHandler() {
        if (handler == null) {
            try {
                // With sdkPackage "com.mbridge.msdk" this yields
                // "com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler".
                String klass = String.format("%s.%s.%s", sdkPackage, "interstitialvideo.out", "MBInterstitialVideoHandler");
                // The constructor is matched on the exact parameter types Context, String, String.
                // The activity fills the Context slot, and the bean's third-party ad id and unit
                // id fill the two strings.
                handler = (MBInterstitialVideoHandler) findConstructor(klass, Context.class, String.class, String.class)
                        .newInstance(activity, adBean.getThirdAdsId(), adBean.getThirdUnitId());
                // handler is already assigned at this point, so if this reflective call throws,
                // the null check above stops later calls from creating the handler again.
                findMethod(klass, "setInterstitialVideoListener", InterstitialVideoListener.class)
                        .invoke(handler, interstitialListener);
            } catch (NoSuchMethodException | ClassNotFoundException e) {
                // Each catch prints the stack trace, reports code 106 and logs, so no exception
                // leaves the method.
                e.printStackTrace();
                //渠道包不存在
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "No channel package at present " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    @Override
    public MbInterstitialVideoAd self() {
        return this;
    }

    /**
     * The listener reads logTag, adBean, callback and handler from the outer instance when an
     * event arrives, not when the field is initialized, so it sees the values the constructor and
     * createHandler set later.
     */
    public InterstitialVideoListener interstitialListener = new InterstitialVideoListener() {
        // Nothing happens here; the video-ready path is handled in onVideoLoadSuccess.
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            LogUtil.logDebugTaggedSimple(logTag, "onInterstitialAdLoadSuccess");
            // The reporter's answer gates the next step: only a true result notifies the callback
            // and calls handler.show().
            boolean isInValid = reporter.canShow(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (isInValid) {
                if (null != callback) callback.onAdFailed(adBean);
                handler.show();
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdFailed");
            // Load failures report outer code 107 with inner formatted code 123 and the SDK
            // message, with isSdkError true. Show failures below use the same codes.
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 123, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, message)));
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdPresent");
            // The show, close and click events each forward to the callback only when a callback
            // was supplied.
            if (null != callback)
                callback.onAdShown(adBean);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdDismissed");
            if (null != callback)
                callback.onAdClosed(adBean);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdFailed");
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 123, message), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, message)));
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            LogUtil.logDebugTaggedSimple(logTag, "onAdClick");
            if (null != callback)
                callback.onAdClicked(adBean);
        }

        // End-card, completion and reward-close events are received but not acted on.
        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

        }
    };
}
