/*
 * Adapts one channel's interstitial SDK object to InterstitialAdCallback events for the manager.
 * createChannelAd builds the FnInterstitial by reflection from the configured channel package.
 * loadAd then starts the channel request with channelListener, which relays load, exposure, click
 * and close events to the stored listener and sends load errors to the reporter. Callers must run
 * createChannelAd before loadAd; otherwise loadAd finds no channel object and reports code 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.api.FnInterstitial;

import java.lang.reflect.InvocationTargetException;

/**
 * Wraps one channel's FnInterstitial, which is loaded by class name at run time, and turns its
 * callbacks into InterstitialAdCallback events.
 */
public class ChannelInterstitialAd extends ChannelAdBase<ChannelInterstitialAd> {

    /**
     * Null until createChannelAd succeeds; a failed creation leaves it null, and loadAd then
     * reports code 105 instead of loading.
     */
    public FnInterstitial channelAd;// 通过反射调用第三方广告类

    public Activity activity;

    /**
     * Handed to the channel object in loadAd. Each event is logged under adId and mapped to a
     * callback: exposure to onAdShown, click to onAdClicked and close to onAdClosed.
     */
    public final FnBaseListener channelListener = new FnBaseListener() {

        @Override
        public void onLoaded() {
            // The loaded event is forwarded only when the reporter allows this channel, app and ad
            // id. InterstitialAdCallback's onAdFailed is the loaded signal for this manager.
            if (reporter.canShow(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId()))
                if (listener != null) listener.onAdFailed(adBean);
            // Logged whether or not the reporter let the event through.
            LogUtil.logDebugTaggedSimple(adId, "onLoaded");
        }

        @Override
        public void onExposure() {
            LogUtil.logDebugTaggedSimple(adId, "onExposure");
            if (listener != null) listener.onAdShown(adBean);
        }

        @Override
        public void onClick() {
            LogUtil.logDebugTaggedSimple(adId, "onSplashAdClicked");
            if (listener != null) listener.onAdClicked(adBean);
        }

        @Override
        public void onClose() {
            LogUtil.logDebugTaggedSimple(adId, "onAdDismissed");
            if (listener != null) listener.onAdClosed(adBean);
        }

        @Override
        public void onError(int code, String message, String adId) {
            // Load errors are reported as code 107 with the channel's own message, formatted with
            // the channel name and number.
            reporter.reportError(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, message), true);
            // The field is qualified with ChannelInterstitialAd.this because the callback's adId
            // parameter shadows it.
            LogUtil.logErrorEventTagged(ChannelInterstitialAd.this.adId, new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, message)));
        }

    };
    public InterstitialAdCallback listener;
    public AdBean adBean;
    /**
     * Log tag for this instance; the constructor fills it with channelAdsId.
     */
    public String adId = "";
    public String requestTag = "";

    public ChannelInterstitialAd(Activity activity, String channelAdsId, String appId, String adId, String requestTag, AdBean adBean, InterstitialAdCallback listener) {
        this.adId = channelAdsId;
        this.activity = activity;
        this.requestTag = requestTag;
        this.adBean = adBean;
        this.listener = listener;
    }

    /**
     * The checks run in a set order, and an empty third-party ad id is reported before the channel
     * object is looked at. An empty id with no channel object therefore gives code 107, not 105.
     * onAdReady fires before the channel request starts, so the listener hears of it even when the
     * channel later reports an error.
     */
    public ChannelInterstitialAd loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(adId, new ResultInfo(107, "adId empty error"));
        } else if (channelAd != null) {
            if (listener != null) listener.onAdReady(adBean);
            channelAd.loadAd(activity, adBean.getThirdAdsId(), channelListener);
        } else {
            reporter.reportError(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(adId, new ResultInfo(105, "ad api object null"));
        }
        return self();
    }

    /**
     * Builds the class name from the configured package plus a fixed suffix, so a package of a.b
     * gives a.b.api.FnInterstitial, and calls its constructor. An existing channelAd is kept, so
     * repeated calls create no second object. Each reflection failure is reported as code 106 with
     * its own message prefix and leaves channelAd null.
     */
    public ChannelInterstitialAd createChannelAd() {
        if (channelAd == null)
            try {
                channelAd = (FnInterstitial) findConstructor(String.format("%s.%s", ChannelConfig.getPackageName(), "api.FnInterstitial")).newInstance();
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(adId, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(adId, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), requestTag, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(adId, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        return self();
    }

    /**
     * Returns this so createChannelAd and loadAd can be chained.
     */
    @Override
    public ChannelInterstitialAd self() {
        return this;
    }

}
