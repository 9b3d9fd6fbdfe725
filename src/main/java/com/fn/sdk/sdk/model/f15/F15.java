/*
 * Connects a reward-video channel SDK to the channel adapter contract, reaching the SDK's entry
 * class by reflection. init checks the position bean's third-party app id and calls the SDK's
 * static initialize and getVersionName methods by reflection. It then stores a channel version on
 * the bean and records the outcome in initialized. rewardAd reads that flag. When the flag is set
 * it builds a WnRewardVideoLoader, attaches the reporter and loads; otherwise it reports and logs
 * error 102. init must therefore run on the same instance before rewardAd.
 */
package com.fn.sdk.sdk.model.f15;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.WannuoSdkInfo;
import com.fn.sdk.library.WnRewardVideoLoader;
import com.fn.sdk.strategy.databean.AdBean;
import com.wannuosili.sdk.WNAdConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F15 extends ChannelAdapter<F15> {
    /**
     * Written by init and read by rewardAd. It is volatile, so a value set by init on one thread
     * is seen by a later rewardAd call on another. It starts false, so an ad request made before
     * any init fails with 102.
     */
    public volatile boolean initialized = false;

    /**
     * The strings from these four getters identify the channel. Each loader receives them in the
     * order sdk name, channel, package.
     */
    @Override
    public String getChannel() {
        return WannuoSdkInfo.getSdkType();
    }

    @Override
    public String getPackageName() {
        return WannuoSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return WannuoSdkInfo.getPlatformId();
    }

    @Override
    public String getVersion() {
        return WannuoSdkInfo.getSdkVersion();
    }

    /**
     * adPosItem and reporter must be non-null on the failure branch, because the report reads the
     * bean's channel and third-party ids. The container argument is not used here.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String platId, AdBean adPosItem, AdLoadCallback listener) {
        // This is an unchecked cast. A callback that is not a RewardAdCallback throws
        // ClassCastException here, before the initialized check runs.
        final RewardAdCallback callback = listener == null ? null : (RewardAdCallback) listener;
        if (initialized) {
            // The loader takes the identity strings first, then the platform id, the bean and the
            // callback, which may be null.
            WnRewardVideoLoader rewardVideoLoader = new WnRewardVideoLoader(activity, getSdkName(), getChannel(), getPackageName(), platId, adPosItem, callback);
            // The reporter is attached before the chained setup-and-load call, so it is in place
            // when loading starts.
            rewardVideoLoader.setReporter(reporter);
            rewardVideoLoader.initAdManager().loadAd();
        } else {
            // 自己上报初始化失败
            reporter.reportError(
                    adPosItem.getChannelNumber(),
                    platId, adPosItem.getThirdAppId(), adPosItem.getThirdAdsId(),
                    102,
                    ErrorFormatter.formatError(
                            adPosItem.getChannelName(),
                            adPosItem.getChannelNumber(),
                            102,
                            "sdk init error"
                    ), true);
            // The log text names the channel: a channel string X gives "sdk init error [X]".
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102,
                    String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Initialises the SDK for one ad position and returns this, so a caller can chain an ad
     * request. Every path that returns normally sets initialized, and it is true only after both
     * reflective calls succeed and the version is stored.
     */
    @Override
    public F15 init(AdLoadStrategy reporter, Activity activity, String platId, AdBean adPosItem) {

        // A null bean or an empty app id only logs error 106. Unlike the catch branches below,
        // this path never calls the reporter, so reporter may be null here.
        if (adPosItem == null || TextUtils.isEmpty(adPosItem.getThirdAppId())) {
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel()
                    + " appId empty error"), true);
            this.initialized = false;
        } else {
            try {
                // The SDK class name is joined to getPackageName() with a dot: a package a.b and a
                // class C give a.b.C.
                String implClassPath = String.format("%s.%s", getPackageName(), "WNAdSdk");
                // Looks up a static method that takes the config type. A missing class or method
                // is caught below as ClassNotFoundException or NoSuchMethodException and becomes
                // error 106.
                Method initialize = getStaticMethod(implClassPath, "initialize", WNAdConfig.class);
                // The null receiver makes this a static call. The config carries the bean's app
                // id, the debug switch from FnConfig and the activity as context. An exception
                // thrown inside initialize arrives wrapped in InvocationTargetException.
                initialize.invoke(null, new WNAdConfig.Builder()
                        .setAppId(adPosItem.getThirdAppId())
                        .setDebug(FnConfig.config().isDebug())
                        .setContext(activity)
                        .build());

                // This lookup runs only after initialize has returned. If it fails, initialized
                // stays false even though the SDK was already initialised.
                Method getVersionNameMethod = getStaticMethod(implClassPath, "getVersionName");
                // A null or empty version string falls back to the WannuoSdkInfo version, so the bean
                // always gets a channel version.
                String wannuoVersion = (String) getVersionNameMethod.invoke(null);

                adPosItem.setChannelVersion(TextUtils.isEmpty(wannuoVersion) ? WannuoSdkInfo.getSdkVersion() : wannuoVersion);

                // Set last, so a true flag means every step above completed.
                this.initialized = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(
                        adPosItem.getChannelNumber(),
                        platId, adPosItem.getThirdAppId(), adPosItem.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                adPosItem.getChannelName(),
                                adPosItem.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()
                        ), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106,
                        "No channel package at present " + e.getMessage()));
                this.initialized = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(
                        adPosItem.getChannelNumber(),
                        platId, adPosItem.getThirdAppId(), adPosItem.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                adPosItem.getChannelName(),
                                adPosItem.getChannelNumber(),
                                106,
                                "Channel interface error " + e.getMessage()
                        ), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106,
                        "Channel interface error " + e.getMessage()));
                this.initialized = false;
            } catch (IllegalAccessException | InvocationTargetException | InstantiationError e) {
                e.printStackTrace();
                reporter.reportError(
                        adPosItem.getChannelNumber(),
                        platId, adPosItem.getThirdAppId(), adPosItem.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                adPosItem.getChannelName(),
                                adPosItem.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()
                        ), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106,
                        "unknown error " + e.getMessage()));
                this.initialized = false;
            }
        }

        return this;
    }
}
