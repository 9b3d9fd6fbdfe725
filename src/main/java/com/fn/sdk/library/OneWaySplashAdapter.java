/*
 * Wraps a OneWay splash ad for one AdBean. create builds the OWSplashAd reflectively from the
 * channel package given to the constructor, and load asks it to load. Once the ad is ready and
 * reporter.canShow agrees, the listener shows it in the container and forwards show, click and
 * finish events to the SplashAdCallback. If create failed or was skipped, load reports 105
 * instead. SDK errors, an empty ad id and reflection failures go to the reporter and the tagged
 * log.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * 开屏广告适配类
 */
public class OneWaySplashAdapter extends ChannelAdBase<OneWaySplashAdapter> {
    public Activity activity;
    public ViewGroup container;
    public SplashAdCallback callback;
    public String tag = "";
    /**
     * Package prefix that create joins with "Ad.OWSplashAd" to name the class it loads.
     */
    public String channelPackage = "";
    public String source = "";
    public AdBean adBean;
    public OWSplashAd splashAd;

    public OneWaySplashAdapter(Activity activity, String moduleId, String adId, String channelPackage,
                               ViewGroup adContainer, String source, AdBean adBeanNew, SplashAdCallback callback) {
        tag = moduleId;
        this.channelPackage = channelPackage;
        this.activity = activity;
        container = adContainer;
        this.source = source;
        adBean = adBeanNew;
        this.callback = callback;
    }

    /**
     * Handed to the OWSplashAd constructor in create together with the bean's third-party ad id.
     */
    public final OWSplashAdListener adListener = new OWSplashAdListener() {
        @Override
        public void onAdReady() {
            LogUtil.logDebugTaggedSimple(tag, "onAdReady");
            // The ad is shown only when reporter.canShow approves this channel and ids.
            if (reporter.canShow(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onAdFailed(adBean);
                }

                if (splashAd != null) {
                    // Shows the splash inside the container supplied at construction.
                    splashAd.showSplashAd(container);
                }
            }
        }

        @Override
        public void onAdShow() {
            LogUtil.logDebugTaggedSimple(tag, "onAdShow");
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
        public void onAdFinish() {
            LogUtil.logDebugTaggedSimple(tag, "onAdFinish");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        // The SDK error value is not used; the report always carries 107 with the SDK message, and
        // no SplashAdCallback method is called.
        @Override
        public void onAdError(OnewaySdkError error, String msg) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, msg), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107,
                            String.format("onAdError: on ad error, %d, %s",
                                    107, msg)));
        }
    };

    @Override
    public OneWaySplashAdapter self() {
        return this;
    }

    /**
     * 加载广告
     *
     * @return self
     */
    public OneWaySplashAdapter load() {
        // An empty third-party ad id is reported and logged, and nothing is loaded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107,
                    "adId empty error"));
        } else {
            // Null when create was never called or its reflection step failed.
            if (splashAd != null) {
                if (callback != null) {
                    // The load callback fires before loadSplashAd is requested.
                    callback.onAdLoad(adBean);
                }
                splashAd.loadSplashAd();
            } else {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105,
                        "ad api object null"));
            }
        }

        return this;
    }

    public OneWaySplashAdapter create() {
        // Repeated create calls keep the existing object.
        if (splashAd == null) {
            try {
                // Example: a channelPackage of "mobi.oneway.export" gives
                // "mobi.oneway.export.Ad.OWSplashAd"; an empty one gives ".Ad.OWSplashAd", which
                // fails in the ClassNotFoundException branch if findConstructor loads the class by
                // that name.
                String adClass = String.format("%s.%s", channelPackage, "Ad.OWSplashAd");
                Constructor<?> constructor = findConstructor(adClass, Activity.class, String.class, OWSplashAdListener.class);

                splashAd = (OWSplashAd) constructor.newInstance(activity, adBean.getThirdAdsId(), adListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("No channel package at present " + e.getMessage())));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("Channel interface error " + e.getMessage())));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("unknown error " + e.getMessage())));
            }
        }

        return this;
    }
}
