/*
 * Initializes the WindMill ad SDK entirely through reflection and sends four ad types to it. init
 * gets the SDK instance from a static method named by WindmillSdkInfo.getChannelName(), applies
 * personalization, age-restriction and GDPR consent settings to that instance, starts it with the
 * app id and records the SDK version, setting init_sdk only after every step succeeds. The splash,
 * interstitial, reward and full-screen video methods each check init_sdk first, reporting code 102
 * and returning when it is false; otherwise they build the matching adapter or loader, attach the
 * reporter and load. init has to run before any ad method.
 */
package com.fn.sdk.sdk.model.windmill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.library.FullScreenVideoAdCallback;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.WindmillSdkInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.WindmillFullScreenVideoLoader;
import com.fn.sdk.library.RewardVideoAdLoader;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.WindmillInterstitialAdapter;
import com.fn.sdk.library.WindmillSplashAdapter;
import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.WindMillUserAgeStatus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 通道 windmill 适配器
 */
public class WindmillChannel extends ChannelAdapter<WindmillChannel> {

    /**
     * Written only by init and read without waiting by all four ad methods.
     */
    public volatile boolean init_sdk = false;

    /**
     * 初始化
     *
     * @return 适配器对象
     */
    @Override
    public WindmillChannel init(AdLoadStrategy reporter, Activity activity, String slot_id, AdBean config) {
        // A null config or empty app id is only logged through logErrorEventIf; unlike the
        // reflective failures below, nothing goes to the reporter.
        if (null == config || TextUtils.isEmpty(config.getThirdAppId())) {
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel() + " appId empty error"), true);
            this.init_sdk = false;
            return this;
        }
        try {
            // The SDK's entry class name is fixed here instead of being taken from
            // getPackageName().
            String className = String.format("%s.%s", "com.velrilio.sdk", "WindMillAd");
            Object invoke;
            Method method;
            // 获取默认实例
            method = getStaticMethod(className, WindmillSdkInfo.getChannelName());
            // Invoked with a null receiver, so the looked-up method must be static; its return
            // value becomes the receiver for the setter calls that follow.
            invoke = method.invoke(null);
            // 个性化广告开关
            method = getStaticMethod(className, "setPersonalizedAdvertisingOn", boolean.class);
            // FnAdSDK.state is passed through as the personalization switch.
            method.invoke(invoke, FnAdSDK.state);
            // 年龄限制用户：否
            method = getStaticMethod(className, "setIsAgeRestrictedUser", WindMillUserAgeStatus.class);
            method.invoke(invoke, WindMillUserAgeStatus.WindAgeRestrictedStatusNO);
            // GDPR 同意状态：接受
            method = getStaticMethod(className, "setUserGDPRConsentStatus", WindMillConsentStatus.class);
            method.invoke(invoke, WindMillConsentStatus.ACCEPT);
            // 启用 sdk
            method = getStaticMethod(className, "startWithAppId", Context.class, String.class);
            // The activity serves as the Context argument along with the app id; the three
            // settings above are applied before this start call.
            method.invoke(invoke, activity, config.getThirdAppId());
            // 获取版本号
            method = getStaticMethod(className, "getVersion");
            // getVersion is invoked with a null receiver, so it must be static; a null or empty
            // result falls back to WindmillSdkInfo's version.
            method.setAccessible(true);
            String version = (String) method.invoke(null);
            config.setChannelVersion(
                    TextUtils.isEmpty(version) ? WindmillSdkInfo.getChannelVersion() : version);
            // Reached only after every reflective call succeeded; any exception skips it.
            init_sdk = true;
        } catch(ClassNotFoundException e){
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                            "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(),
                    new ResultInfo(106, "No channel package at present " + e.getMessage()));
            this.init_sdk = false;
        } catch(NoSuchMethodException e)
        {
            e.printStackTrace();
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                            "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(),
                    new ResultInfo(106, "Channel interface error " + e.getMessage()));
            this.init_sdk = false;
        } catch(IllegalAccessException | InvocationTargetException e){
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                            "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(),
                    new ResultInfo(106, "unknown error " + e.getMessage()));
            this.init_sdk = false;
        }
        return this;
    }

    /**
     * 平台名
     */
    @Override
    public String getSdkName() {
        return WindmillSdkInfo.getPlatformId();
    }

    /**
     * 通道标识
     */
    @Override
    public String getChannel() {
        return WindmillSdkInfo.getChannelId();
    }

    /**
     * 版本号
     */
    @Override
    public String getVersion() {
        return WindmillSdkInfo.getChannelVersion();
    }

    /**
     * sdk 包名
     */
    @Override
    public String getPackageName() {
        return WindmillSdkInfo.getChannelPackage();
    }

    /**
     * 开屏
     *
     * @param adListener 自定义广告回调监听
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        SplashAdCallback callback = null;
        if (null != adListener)
            callback = (SplashAdCallback) adListener;
        // Unlike init failures, this refusal uses code 102 with true as the last argument, and the
        // log line appends getChannel() in brackets.
        if (!init_sdk) {
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 102,
                            "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The container is handed to the splash adapter as received, with no null check here.
        WindmillSplashAdapter wm = new WindmillSplashAdapter(
                activity, getSdkName(), getChannel(), getPackageName(), container, slot_id, config, callback);
        wm.setReporter(reporter);
        wm.createSplashAd().loadAd();
    }

    /**
     * 普通插屏
     *
     * @param adListener 自定义广告回调监听
     */
    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        InterstitialAdCallback callback = null;
        // The listener must be an InterstitialAdCallback for this ad type; any other AdLoadCallback throws
        // ClassCastException here.
        if (null != adListener)
            callback = (InterstitialAdCallback) adListener;
        // Same code 102 refusal as splashAd when init has not succeeded.
        if (!init_sdk) {
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 102,
                            "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        WindmillInterstitialAdapter wm = new WindmillInterstitialAdapter(
                activity, getSdkName(), getChannel(), getPackageName(), slot_id, config, callback);
        wm.setReporter(reporter);
        // createAdInstance runs before load, on an adapter that already holds the reporter.
        wm.createAdInstance().load();
    }

    /**
     * 激励视频
     *
     * @param adListener 自定义广告回调监听
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        RewardAdCallback callback = null;
        // A non-null listener must be a RewardAdCallback or this cast throws.
        if (null != adListener)
            callback = (RewardAdCallback) adListener;
        if (!init_sdk) {
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 102,
                            "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        RewardVideoAdLoader wm = new RewardVideoAdLoader(
                activity, getSdkName(), getChannel(), getPackageName(), slot_id, config, callback);
        wm.setReporter(reporter);
        // initLoadManager runs before loadAd on the loader built for this slot and config.
        wm.initLoadManager().loadAd();
    }

    /**
     * 全屏视频
     *
     * @param adListener 自定义广告回调监听
     */
    public void fullScreenVideoAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        FullScreenVideoAdCallback callback = null;
        // A non-null listener must be a FullScreenVideoAdCallback; a null listener passes a null
        // callback to the loader.
        if (null != adListener)
            callback = (FullScreenVideoAdCallback) adListener;
        // Same code 102 refusal as the other ad methods when init has not succeeded.
        if (!init_sdk) {
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 102,
                            "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        WindmillFullScreenVideoLoader wm = new WindmillFullScreenVideoLoader(
                activity, getSdkName(), getChannel(), getPackageName(),
                slot_id, config, callback);
        wm.setReporter(reporter);
        // Full-screen video goes through the interstitial loader, initInterstitialAd then loadAd.
        wm.initInterstitialAd().loadAd();
    }
}
