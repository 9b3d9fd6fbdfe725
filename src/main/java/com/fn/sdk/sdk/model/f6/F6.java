/*
 * Wires a second channel, whose SDK class names and metadata come from KsSdkInfo, into
 * ChannelAdapter. init creates an SdkConfig builder by reflection and calls the SDK's static entry
 * points in turn: init with the built config, the personal-recommendation switch, then the version
 * query. The volatile initialized flag stores whether all of that succeeded. The seven load
 * methods share one shape. Each casts the generic callback to the listener type its format needs.
 * When initialized is true it builds that format's loader, attaches the reporter and starts it;
 * otherwise it reports and logs code 102.
 */
package com.fn.sdk.sdk.model.f6;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.library.AdApi;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.DrawAdListener;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.FullScreenVideoAdCallback;
import com.fn.sdk.library.FullScreenVideoAdapter;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.InterstitialLoader;
import com.fn.sdk.library.KsAdLoader;
import com.fn.sdk.library.KsSdkInfo;
import com.fn.sdk.library.KsDrawLoader;
import com.fn.sdk.library.KuaishouLoader;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.RewardVideoAdLoader;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.SdkConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F6 extends ChannelAdapter<F6> {
    /**
     * Set true only at the end of a fully successful init and cleared on every failing init path.
     * Each load method branches on it to choose between loading and reporting 102.
     */
    public volatile boolean initialized = false;

    @Override
    public F6 init(AdLoadStrategy reporter, Activity activity, String logId, AdBean adBean) {
        // The guard sits before the try, so every catch can safely read adBean. This case logs
        // code 106 but makes no reporter call.
        if (adBean == null || TextUtils.isEmpty(adBean.getAppId())) {
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
            return this;
        }
        try {
            // The builder is created with no constructor arguments from the class KsSdkInfo names,
            // then cast. A ClassCastException from this cast is not among the exceptions caught
            // below, so it would leave init.
            SdkConfig.Builder builder = (SdkConfig.Builder) getInstanceConstructor(KsSdkInfo.getConfigBuilderClass()).newInstance();
            builder.appId(adBean.getAppId());
            // Notification display and debug output are both fixed to false; appId is the only
            // value taken from the bean.
            builder.showNotification(false);
            builder.debug(false);

            // All three entry calls are static (null receiver) and run in this order. init
            // receives the activity as Context together with the config produced by
            // builder.build().
            Method init = getStaticMethod(KsSdkInfo.getSdkEntryClass(), "init", Context.class, SdkConfig.class);
            init.invoke(null, activity, builder.build());
            Method setPersonalRecommend = getStaticMethod(KsSdkInfo.getSdkEntryClass(), "setPersonalRecommend", boolean.class);
            // The static FnAdSDK.state is read once here, so a later change to it reaches the
            // channel only through another init.
            setPersonalRecommend.invoke(null, FnAdSDK.state);
            Method sdkVersionMethod = getStaticMethod(KsSdkInfo.getSdkEntryClass(), "getSDKVersion");
            String sdkVersion = (String) sdkVersionMethod.invoke(null);
            // Prefers the version the SDK reports, and falls back to KsSdkInfo when it returns
            // null or empty. For example, "" becomes KsSdkInfo.getSdkVersion().
            adBean.setChannelVersion(TextUtils.isEmpty(sdkVersion) ? KsSdkInfo.getSdkVersion() : sdkVersion);
            initialized = true;
        } catch (ClassNotFoundException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        return this;
    }

    @Override
    public String getChannel() {
        return KsSdkInfo.getMinVersion();
    }

    @Override
    public String getPackageName() {
        return KsSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return KsSdkInfo.getMaxVersion();
    }

    @Override
    public String getVersion() {
        return KsSdkInfo.getSdkVersion();
    }

    /**
     * The callback must be a SplashAdCallback or the cast throws ClassCastException; a null
     * callback gives a null listener. Only splashAd and videoAd pass viewGroup on to their loader,
     * and the other formats ignore it.
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        SplashAdCallback listener = null;
        if (callback != null) {
            listener = (SplashAdCallback) callback;
        }
        if (initialized) {
            KuaishouLoader splashAd = new KuaishouLoader(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, logId, adBean, listener);
            splashAd.setReporter(reporter);
            splashAd.createLoadManager().checkAdId();
        } else {
            // In this adapter, splash, reward and interstitial pass false as the last reportError
            // argument, while full-screen, video, draw and flow pass true. The splash and
            // interstitial 102 log text also omits the channel.
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
        }
    }

    /**
     * Reward loads pair a RewardAdCallback with RewardVideoAdLoader; loadAd is called on whatever
     * initLoadManager returns.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        RewardAdCallback listener = null;
        if (callback != null) {
            listener = (RewardAdCallback) callback;
        }
        if (initialized) {
            RewardVideoAdLoader rewardVideoAdLoader = new RewardVideoAdLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            rewardVideoAdLoader.setReporter(reporter);
            rewardVideoAdLoader.initLoadManager().loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Interstitial loads need an InterstitialAdCallback; load runs on the object initLoadManager
     * returns.
     */
    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        InterstitialAdCallback listener = null;
        if (callback != null) {
            listener = (InterstitialAdCallback) callback;
        }
        if (initialized) {
            InterstitialLoader interstitialAdLoader = new InterstitialLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            interstitialAdLoader.setReporter(reporter);
            interstitialAdLoader.initLoadManager().load();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
        }
    }

    /**
     * Needs a FullScreenVideoAdCallback. initChannelApi must come first, because load is called on
     * its result.
     */
    public void fullScreenVideoAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        FullScreenVideoAdCallback listener = null;
        if (callback != null) {
            listener = (FullScreenVideoAdCallback) callback;
        }
        if (initialized) {
            FullScreenVideoAdapter fullScreenVideoAdapter = new FullScreenVideoAdapter(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            fullScreenVideoAdapter.setReporter(reporter);
            fullScreenVideoAdapter.initChannelApi().load();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Follows the same path as splashAd: the same loader class, the same SplashAdCallback cast and
     * the same viewGroup. Only the 102 report differs, passing true and naming the channel.
     */
    public void videoAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        SplashAdCallback listener = null;
        if (callback != null) {
            listener = (SplashAdCallback) callback;
        }
        if (initialized) {
            KuaishouLoader kuaishouApi = new KuaishouLoader(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, logId, adBean, listener);
            kuaishouApi.setReporter(reporter);
            kuaishouApi.createLoadManager().checkAdId();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * The draw loader also receives reporter.getConfig().getParamCount(), read on each call. The
     * callback must be a DrawAdListener or the cast throws.
     */
    public void drawAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        DrawAdListener listener = null;
        if (callback != null) {
            listener = (DrawAdListener) callback;
        }
        if (initialized) {
            KsDrawLoader ksDrawLoader = new KsDrawLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, reporter.getConfig().getParamCount(), listener);
            ksDrawLoader.setReporter(reporter);
            ksDrawLoader.initSdk().loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Same shape as drawAd, including the getParamCount argument, but with a FlowAdListener and
     * KsAdLoader.
     */
    public void fLowAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        FlowAdListener listener = null;
        if (callback != null) {
            listener = (FlowAdListener) callback;
        }
        if (initialized) {
            KsAdLoader ksAdLoader = new KsAdLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, reporter.getConfig().getParamCount(), listener);
            ksAdLoader.setReporter(reporter);
            ksAdLoader.initLoadManager().loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

}
