/*
 * Wires a third channel, whose SDK class names and metadata come from TTAdInfo, into
 * ChannelAdapter. init creates the SDK's config builder by reflection, sets the appId and the
 * app's debug setting, and builds the config. It then passes that config with an InitCallback to
 * the SDK's static init, and reads the SDK version from the ad manager; success is stored in the
 * volatile initialized flag. Six load methods cast the generic callback to their format's listener
 * type. When initialized is true, each builds a loader, attaches the reporter and starts loading;
 * otherwise it reports and logs code 102.
 */
package com.fn.sdk.sdk.model.f7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.DrawAdListener;
import com.fn.sdk.library.DrawFeedAdLoader;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ExpressAdLoader;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.FullScreenVideoAdCallback;
import com.fn.sdk.library.FullScreenVideoAdLoader;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.TTAdInfo;
import com.fn.sdk.library.TouTiaoRewardVideoAdapter;
import com.fn.sdk.library.TtFullScreenVideoLoader;
import com.fn.sdk.library.TtSplashAdapter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F7 extends ChannelAdapter<F7> {
    /**
     * Fully qualified name of this class. It is the log tag for the init callback and is also
     * returned by getClassName.
     */
    public static final String className = "com.fn.sdk.sdk.model.f7.F7";
    /**
     * Set true once the init call has returned and the version has been read, not when the SDK's
     * success callback fires. Every load method branches on it.
     */
    public volatile boolean initialized = false;

    public static String getClassName() {
        return className;
    }

    @Override
    public F7 init(AdLoadStrategy reporter, Activity activity, String logId, AdBean adBean) {
        // Checking before the try keeps adBean non-null for every catch below. This case is only
        // logged with 106 and never reaches the reporter.
        if (adBean == null || TextUtils.isEmpty(adBean.getAppId())) {
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel() + " appId empty error"), true);
            initialized = false;
            return this;
        }
        try {
            // Names are formed as package, a dot, then the simple name; a package p and a name B
            // give "p.B". The SDK class name two steps down is formed the same way.
            String classNameFormat = String.format("%s.%s", getPackageName(), TTAdInfo.getConfigBuilderName());//with namespace
            // Held as Object because every later call on it goes through reflection.
            Object builder = getInstanceConstructor(classNameFormat).newInstance();
            // the builder methods return the builder, so each call is chained on the previous result
            Method appId = getStaticMethod(classNameFormat, "appId", String.class);
            Method debug = getStaticMethod(classNameFormat, "debug", boolean.class);
            Method build = getStaticMethod(classNameFormat, "build");
            builder = appId.invoke(builder, adBean.getAppId());
            // The debug value is read from FnConfig.config().sdkDebug() at init time, so a later
            // change reaches the SDK only through another init.
            builder = debug.invoke(builder, FnConfig.config().sdkDebug());//debug
            // The built config's runtime class is used as the parameter type when init is looked
            // up below.
            Object ttAdConfig = build.invoke(builder);

            String sdkClassName = String.format("%s.%s", getPackageName(), TTAdInfo.getSdkClassName());
            // The lookup matches init(Context, the config's runtime class, TTAdSdk.InitCallback).
            // The call is static, so invoke gets null as its receiver.
            Method init = getStaticMethod(sdkClassName, "init", Context.class, ttAdConfig.getClass(), TTAdSdk.InitCallback.class);
            // Both callback methods only write debug log lines under className. Neither touches
            // initialized or the reporter, so a failure signalled through fail() shows up only in
            // the log.
            init.invoke(null, activity, ttAdConfig, new TTAdSdk.InitCallback() {
                @Override
                public void fail(int code, String message) {
                    Log.d(className, "code:" + code + "fail:f7 init fail:" + message);
                }

                @Override
                public void success() {
                    Log.d(className, "success: f7 init success");

                }
            });

            // getAdManager is static and its result is the receiver for getSDKVersion.
            // getSDKVersion is looked up on the manager class by its full name, not under
            // getPackageName().
            Method method = getStaticMethod(sdkClassName, "getAdManager");
            Object object = method.invoke(null);
            Method sdkVersionMethod = getStaticMethod("com.bytedance.sdk.openadsdk.TTAdManager", "getSDKVersion");
            String version = (String) sdkVersionMethod.invoke(object);
            // A null or empty reported version falls back to TTAdInfo.getVersionName(), the same
            // value getVersion returns.
            adBean.setChannelVersion(TextUtils.isEmpty(version) ? TTAdInfo.getVersionName() : version);
            initialized = true;
        } catch (
                ClassNotFoundException e) {
            // All three catches use code 106, with the messages "No channel package at present",
            // "Channel interface error" or "unknown error" followed by the exception message.
            // InstantiationException can come from creating the builder.
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106,
                            "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (
                NoSuchMethodException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (
                IllegalAccessException | InvocationTargetException | InstantiationException e) {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        return this;
    }

    @Override
    public String getChannel() {
        return TTAdInfo.getTypeId();
    }

    @Override
    public String getPackageName() {
        return TTAdInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return TTAdInfo.getChannelId();
    }

    @Override
    public String getVersion() {
        return TTAdInfo.getVersionName();
    }

    /**
     * The callback must be a SplashAdCallback or the cast throws ClassCastException; null gives a
     * null listener. splashAd is the only method here that hands viewGroup to its loader.
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        SplashAdCallback listener = null;
        if (callback != null) {
            listener = (SplashAdCallback) callback;
        }

        if (initialized) {
            TtSplashAdapter splashApi = new TtSplashAdapter(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, logId, adBean, listener);
            splashApi.setReporter(reporter);
            splashApi.createAdNative().loadAd();
        } else {
            // Every load method in this adapter passes true as the last reportError argument and
            // logs the channel. For example, getChannel() returning X gives "sdk init error [X]".
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Reward loads pair a RewardAdCallback with the reward video adapter; load runs on the object
     * createAdApi returns.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        RewardAdCallback listener = null;
        if (callback != null) {
            listener = (RewardAdCallback) callback;
        }
        if (initialized) {
            TouTiaoRewardVideoAdapter tTRewardVideoApi = new TouTiaoRewardVideoAdapter(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            tTRewardVideoApi.setReporter(reporter);
            tTRewardVideoApi.createAdApi().load();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102, ErrorFormatter.formatError(adBean.getChannelName(),
                    adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Interstitial requests are served by the full-screen video loader, with an
     * InterstitialAdCallback passed as its listener.
     */
    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        InterstitialAdCallback listener = null;
        if (callback != null) {
            listener = (InterstitialAdCallback) callback;
        }
        if (initialized) {
            TtFullScreenVideoLoader ttFullScreenVideoLoader = new TtFullScreenVideoLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            ttFullScreenVideoLoader.setReporter(reporter);
            ttFullScreenVideoLoader.initAdNative().loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Uses FullScreenVideoAdLoader with a FullScreenVideoAdCallback, a different loader class from
     * the one behind interstitialAd.
     */
    public void fullScreenVideoAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        FullScreenVideoAdCallback listener = null;
        if (callback != null) {
            listener = (FullScreenVideoAdCallback) callback;
        }
        if (initialized) {
            FullScreenVideoAdLoader fullScreenVideoLoader = new FullScreenVideoAdLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, listener);
            fullScreenVideoLoader.setReporter(reporter);
            fullScreenVideoLoader.initAdNative().loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * The draw loader also takes getParamCount() from the reporter's config, read on each call.
     * The callback must be a DrawAdListener.
     */
    public void drawAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        DrawAdListener listener = null;
        if (callback != null) {
            listener = (DrawAdListener) callback;
        }
        if (initialized) {
            DrawFeedAdLoader drawFeedAdLoader = new DrawFeedAdLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, reporter.getConfig().getParamCount(), listener);
            drawFeedAdLoader.setReporter(reporter);
            drawFeedAdLoader.init().load();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }

    /**
     * Same structure as drawAd, with the express loader, a FlowAdListener and the same
     * getParamCount argument. createAdApi must come first, because loadAd is called on its result.
     */
    public void fLowAd(AdLoadStrategy reporter, Activity activity, ViewGroup viewGroup, String logId, AdBean adBean, AdLoadCallback callback) {
        FlowAdListener listener = null;
        if (callback != null) {
            listener = (FlowAdListener) callback;
        }
        if (initialized) {
            ExpressAdLoader expressAdLoader = new ExpressAdLoader(activity, getSdkName(), getChannel(), getPackageName(), logId, adBean, reporter.getConfig().getParamCount(), listener);
            expressAdLoader.setReporter(reporter);
            expressAdLoader.createAdApi().loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(), logId, adBean.getAppId(), adBean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        }
    }
}
