/*
 * Connects a channel SDK to the channel adapter contract, reaching its entry points partly by
 * reflection. init checks the bean's app id and builds the SDK config from a reflectively created
 * builder. It then invokes the SDK's static initSDK method and a static version lookup, stores the
 * version on the bean and sets initialized. Each ad method casts the generic callback to its own
 * type. When the flag is set it builds its loader, attaches the reporter and loads; otherwise it
 * reports and logs error 102. Callers must run init on the same instance first.
 */
package com.fn.sdk.sdk.model.f17;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ChannelConfig;
import com.fn.sdk.library.ChannelInterstitialAd;
import com.fn.sdk.library.ChannelRewardAd;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.FnFlowAdapter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.FnSplashAdapter;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.DormeLorConf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Adapter for the DormeLor SDK that serves interstitial, splash, reward and flow ads. All of them
 * are gated on a successful init.
 */
public class F17 extends ChannelAdapter<F17> {
    /**
     * Written by init and read by each ad method. It is volatile, so an init on one thread is seen
     * by ad calls on another. It starts false, so any request before a successful init reports
     * 102.
     */
    public volatile boolean initialized = false;

    /**
     * All four getters read ChannelConfig. Loaders receive the first three in the order sdk name,
     * channel, package.
     */
    @Override
    public String getChannel() {
        return ChannelConfig.getMinSdkVersion();
    }

    @Override
    public String getPackageName() {
        return ChannelConfig.getPackageName();
    }

    @Override
    public String getSdkName() {
        return ChannelConfig.getTargetSdkVersion();
    }

    @Override
    public String getVersion() {
        return ChannelConfig.getVersionName();
    }

    /**
     * Here container is the reporter and sView is unused. The failure path reads the bean's ids,
     * so fnAdPositionBean must be non-null.
     */
    public void interstitialAd(AdLoadStrategy container, Activity activity, ViewGroup sView, String adPlatId, AdBean fnAdPositionBean, AdLoadCallback listener) {
        // This is an unchecked cast to InterstitialAdCallback. A null callback stays null.
        InterstitialAdCallback callback = listener == null ? null : (InterstitialAdCallback) listener;
        if (initialized) {
            ChannelInterstitialAd interstitialAd = new ChannelInterstitialAd(activity, getSdkName(), getChannel(), getPackageName(), adPlatId, fnAdPositionBean, callback);
            interstitialAd.setReporter(container);
            // The reporter is set before the chained create-and-load call, so it is attached when
            // loading begins.
            interstitialAd.createChannelAd().loadAd();
        } else {
            // 自己上报初始化失败
            container.reportError(
                    fnAdPositionBean.getChannelNumber(),
                    adPlatId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(),
                    102,
                    ErrorFormatter.formatError(
                            fnAdPositionBean.getChannelName(),
                            fnAdPositionBean.getChannelNumber(),
                            102,
                            "sdk init error"
                    ), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102,
                    "sdk init error"));
        }
    }

    /**
     * The container view is passed to FnSplashAdapter along with platId and the bean.
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String platId, AdBean adPosItem, AdLoadCallback listener) {
        // A listener that is not a SplashAdCallback throws ClassCastException before the flag is
        // checked.
        SplashAdCallback callback = listener == null ? null : (SplashAdCallback) listener;

        if (initialized) {
            FnSplashAdapter splashAdLoader = new FnSplashAdapter(activity, getSdkName(), getChannel(), getPackageName(), container, platId, adPosItem, callback);
            splashAdLoader.setReporter(reporter);
            // This init() is the splash adapter's own setup, not this class's init. It runs before
            // load() in the chain.
            splashAdLoader.init().load();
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
                    ), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102,
                    "sdk init error"));
        }
    }

    /**
     * Initialises the SDK for one ad position and returns this for chaining. fnAdPositionBean is
     * read immediately, so it must be non-null. An empty app id is logged and reported as 106 and
     * clears the flag without any reflective call.
     */
    @Override
    public F17 init(AdLoadStrategy reporter, Activity context, String adPlatId, AdBean fnAdPositionBean) {

        if (TextUtils.isEmpty(fnAdPositionBean.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName()
                    + " appId empty error"));
            reporter.reportError(
                    fnAdPositionBean.getChannelNumber(),
                    adPlatId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                            fnAdPositionBean.getChannelName(),
                            fnAdPositionBean.getChannelNumber(),
                            106,
                            "appId empty error"
                    ), true);
            this.initialized = false;
        } else {
            try {
                // The builder is made by reflection from the class name in ChannelConfig and cast
                // to DormeLorConf.Builder. A type mismatch throws ClassCastException, which is not
                // caught.
                DormeLorConf.Builder builder = (DormeLorConf.Builder) getInstanceConstructor(
                        String.format("%s", ChannelConfig.getConfigBuilderClass())
                ).newInstance();

                // The app id comes from the bean, while test and debug are fixed to false. The
                // config therefore never follows a host debug setting.
                builder.appId(fnAdPositionBean.getThirdAppId());
                builder.test(false);
                builder.debug(false);

                // The config is built before the reflective lookups, so it exists even if initSDK
                // later turns out to be missing.
                DormeLorConf dormeLorConf = builder.build();

                // The SDK class name is joined to getPackageName() with a dot: a package a.b and a
                // class C give a.b.C.
                String implClassPath = String.format("%s.%s", getPackageName(), "DormeLorSdk");
                // The lookup matches the parameter types Context and the config class exactly. A
                // mismatch raises NoSuchMethodException, which is caught below.
                Method initSDK = getStaticMethod(implClassPath, "initSDK", Context.class, DormeLorConf.class);
                // Static call with a null receiver. The argument order must match the lookup:
                // Context, then DormeLorConf.
                initSDK.invoke(null, context, dormeLorConf);

                // This lookup uses a fixed fully qualified class name rather than getPackageName()
                // and takes the activity as its Context. If it fails, the flag stays false even
                // though initSDK has already run.
                String dormeLorVersion = (String) getStaticMethod("com.dormelor.sdk.common.helper.AppUtils", "getVersionName", Context.class).invoke(null, context);

                // An empty version string falls back to ChannelConfig.getVersionName().
                fnAdPositionBean.setChannelVersion(TextUtils.isEmpty(dormeLorVersion) ? ChannelConfig.getVersionName() : dormeLorVersion);
                // Set only after the SDK call and the version store have both finished.
                this.initialized = true;
            } catch (ClassNotFoundException e) {
                reporter.reportError(
                        fnAdPositionBean.getChannelNumber(),
                        adPlatId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                fnAdPositionBean.getChannelName(),
                                fnAdPositionBean.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()
                        ), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106,
                        "No channel package at present " + e.getMessage()));
                this.initialized = false;
            } catch (NoSuchMethodException e) {
                reporter.reportError(
                        fnAdPositionBean.getChannelNumber(),
                        adPlatId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                fnAdPositionBean.getChannelName(),
                                fnAdPositionBean.getChannelNumber(),
                                106,
                                "Channel interface error " + e.getMessage()
                        ), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106,
                        "Channel interface error " + e.getMessage()));
                this.initialized = false;
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(
                        fnAdPositionBean.getChannelNumber(),
                        adPlatId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(
                                fnAdPositionBean.getChannelName(),
                                fnAdPositionBean.getChannelNumber(),
                                106,
                                "uno error " + e.getMessage()
                        ), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106,
                        "uno error " + e.getMessage()));
                this.initialized = false;
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Reward request; container is unused. The failure path reads the bean and calls the reporter,
     * so both must be non-null there.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String platId, AdBean adPosItem, AdLoadCallback listener) {
        // This is an unchecked cast to RewardAdCallback.
        RewardAdCallback callback = listener == null ? null : (RewardAdCallback) listener;

        if (initialized) {
            // ChannelRewardAd takes no container view, unlike the splash adapter.
            ChannelRewardAd rewardVideoLoader = new ChannelRewardAd(activity, getSdkName(), getChannel(), getPackageName(), platId, adPosItem, callback);
            rewardVideoLoader.setReporter(reporter);
            rewardVideoLoader.createFnReward().loadAd();
        } else {
            reporter.reportError(
                    adPosItem.getChannelNumber(),
                    platId, adPosItem.getThirdAppId(), adPosItem.getThirdAdsId(),
                    102,
                    ErrorFormatter.formatError(
                            adPosItem.getChannelName(),
                            adPosItem.getChannelNumber(),
                            102,
                            "sdk init error"
                    ), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102,
                    "sdk init error [%s]"));
        }
    }

    /**
     * Flow ad request; container is unused. Unlike the other methods, the success path also reads
     * reporter.getConfig().getParamCount(). The reporter and its config must therefore be non-null
     * even when the flag is set.
     */
    public void fLowAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String beadId, AdBean fnAdPositionBean, AdLoadCallback fnAdEventListener) {
        // The listener is cast to FlowAdListener. A listener of another type throws
        // ClassCastException before the flag is checked.
        FlowAdListener eventListener = fnAdEventListener == null ? null : (FlowAdListener) fnAdEventListener;
        if (initialized) {
            // The parameter count from the reporter's config is passed to the adapter along with
            // the identity strings, beadId and the bean.
            FnFlowAdapter cpuAdLoader = new FnFlowAdapter(activity, getSdkName(), getChannel(), getPackageName(), beadId, fnAdPositionBean, reporter.getConfig().getParamCount(), eventListener);
            cpuAdLoader.setReporter(reporter);
            cpuAdLoader.createChannelApi().loadAd();
        } else {
            // beadId fills the platform-id position of the 102 report, and the bean must be
            // non-null.
            reporter.reportError(fnAdPositionBean.getChannelNumber(), beadId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(), 102, ErrorFormatter.formatError(fnAdPositionBean.getChannelName(), fnAdPositionBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
        }
    }
}
