/*
 * Connects a channel SDK to the channel adapter contract for interstitial, splash, reward-video
 * and cpu ads. init validates the bean's app id and creates the SDK config builder by reflection.
 * It then builds and initialises the config, writes a constant channel version to the bean and
 * records success in initialized. Each of the four ad methods casts the generic callback to its
 * own callback type. It then either builds the matching loader, attaches the reporter and loads,
 * or reports and logs error 102 when the flag is false. init must run on the same instance before
 * any ad method.
 */
package com.fn.sdk.sdk.model.f16;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.BaiduSdkConstants;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.CpuAdLoader;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.ExpressInterstitialLoader;
import com.fn.sdk.library.FnAdEventListener;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.RewardVideoLoader;
import com.fn.sdk.library.SplashAdLoader;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public class F16 extends ChannelAdapter<F16> {
    /**
     * Set by init and read by every ad method. It is volatile, so an init on one thread is visible
     * to ad calls on another. It stays false until an init succeeds, so earlier ad requests report
     * 102.
     */
    public volatile boolean initialized = false;

    /**
     * These four getters supply the identity strings for every loader and log call. The loaders
     * take them in the order sdk name, channel, package.
     */
    @Override
    public String getChannel() {
        return BaiduSdkConstants.getMinVersion();
    }

    @Override
    public String getPackageName() {
        return BaiduSdkConstants.getApiPackage();
    }

    @Override
    public String getSdkName() {
        return BaiduSdkConstants.getAdapterVersion();
    }

    @Override
    public String getVersion() {
        return BaiduSdkConstants.getSdkVersion();
    }

    /**
     * Here the AdLoadStrategy parameter named container is the reporter, and sView is unused.
     * fnAdPositionBean must be non-null, and container must be too on the failure path, because
     * the report reads the bean's ids through it.
     */
    public void interstitialAd(AdLoadStrategy container, Activity activity, ViewGroup sView, String adPlatId, AdBean fnAdPositionBean, AdLoadCallback listener) {
        // A listener of another callback type throws ClassCastException here, before the flag is
        // checked. A null listener passes through as null.
        InterstitialAdCallback callback = listener == null ? null : (InterstitialAdCallback) listener;
        if (initialized) {
            ExpressInterstitialLoader wpInterstitialLoader = new ExpressInterstitialLoader(activity, getSdkName(), getChannel(), getPackageName(), adPlatId, fnAdPositionBean, callback);
            wpInterstitialLoader.setReporter(container);
            // The reporter is attached before the chained create-and-load call, so it is in place
            // when loading starts.
            wpInterstitialLoader.createChannelAd().load();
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
            // Logged under the sdk name with code 102, the same code given to the reporter.
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102,
                    "sdk init error"));
        }
    }

    /**
     * Of the ad methods, splash and cpu pass the container view on to their loader. Splash hands
     * it to SplashAdLoader together with platId and the bean.
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String platId, AdBean adPosItem, AdLoadCallback listener) {
        // This is an unchecked cast to SplashAdCallback. A null callback stays null.
        SplashAdCallback callback = listener == null ? null : (SplashAdCallback) listener;
        if (initialized) {
            final SplashAdLoader splashAdLoader = new SplashAdLoader(activity, getSdkName(), getChannel(), getPackageName(), container, platId, adPosItem, callback);
            splashAdLoader.setReporter(reporter);
            splashAdLoader.createSplashAd().loadAd();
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
     * read at once, so a null bean throws NullPointerException. An empty app id is logged and
     * reported as 106, and the flag is cleared without touching the SDK.
     */
    @Override
    public F16 init(AdLoadStrategy reporter, Activity context, String adPlatId, AdBean fnAdPositionBean) {
        Log.d("xxxxxxxxxxxxxxxxxxxx", "init: ");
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
                // String.format("%s", x) yields the string form of x, or "null" for a null value.
                // getInstanceConstructor's result is invoked with no arguments, and the result is
                // cast to the builder type. A type mismatch throws ClassCastException, which none
                // of the catches handle.
                BDAdConfig.Builder builder = (BDAdConfig.Builder) getInstanceConstructor(
                        String.format("%s", BaiduSdkConstants.getAdConfigBuilderClass())
                ).newInstance();

                // The app id goes on the builder before build, which takes the activity as
                // context. init() on the built config is a direct call, so only the reflective
                // steps above can raise the checked exceptions caught below.
                builder.setAppsid(fnAdPositionBean.getThirdAppId());
                BDAdConfig adConfig = builder.build(context);
                adConfig.init();

                // The version comes from the constant rather than from the running SDK. It is
                // stored before the flag is set.
                fnAdPositionBean.setChannelVersion(BaiduSdkConstants.getSdkVersion());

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
     * Reward-video request; container is unused. The failure path reads the bean and calls the
     * reporter, so both must be non-null there.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String platId, AdBean adPosItem, AdLoadCallback listener) {
        // This is an unchecked cast to RewardAdCallback.
        RewardAdCallback callback = listener == null ? null : (RewardAdCallback) listener;

        if (initialized) {
            // RewardVideoLoader takes no container view, unlike the splash and cpu loaders.
            RewardVideoLoader rewardVideoLoader = new RewardVideoLoader(activity, getSdkName(), getChannel(), getPackageName(), platId, adPosItem, callback);
            rewardVideoLoader.setReporter(reporter);
            rewardVideoLoader.createAd().load();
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
     * The cpu request passes both the container view and beadId to CpuAdLoader. beadId fills the
     * platform-id position in the error report.
     */
    public void cpuAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String beadId, AdBean fnAdPositionBean, AdLoadCallback fnAdEventListener) {
        // The listener is cast to FnAdEventListener rather than to a reward or splash callback. A
        // listener of another type throws ClassCastException.
        FnAdEventListener eventListener = fnAdEventListener == null ? null : (FnAdEventListener) fnAdEventListener;
        if (initialized) {
            CpuAdLoader cpuAdLoader = new CpuAdLoader(activity, getSdkName(), getChannel(), getPackageName(), container, beadId, fnAdPositionBean, eventListener);
            cpuAdLoader.setReporter(reporter);
            cpuAdLoader.initRequestParam().loadAd();
        } else {
            // The same 102 report as the other methods, written on one line. It needs a non-null
            // bean and reporter.
            reporter.reportError(fnAdPositionBean.getChannelNumber(), beadId, fnAdPositionBean.getThirdAppId(), fnAdPositionBean.getThirdAdsId(), 102, ErrorFormatter.formatError(fnAdPositionBean.getChannelName(), fnAdPositionBean.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error [%s]"));
        }
    }
}
