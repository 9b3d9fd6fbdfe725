/*
 * Initializes the JD ad SDK synchronously on the calling thread and serves splash and interstitial
 * ads from it. init builds a JadYunSdkConfig through a builder created by reflection, passes it to
 * the SDK's static init, records the SDK version and only then sets init_sdk. The two ad methods
 * read init_sdk without waiting: when it is false they report code 102 and return, otherwise they
 * create JdSplashAdapter or JdInterstitialAdapter with the channel's ids, attach the reporter and
 * load. init therefore has to finish before either ad method is called.
 */
package com.fn.sdk.sdk.model.jd;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.JdInterstitialAdapter;
import com.fn.sdk.library.JdSdkInfo;
import com.fn.sdk.library.JdSplashAdapter;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.strategy.databean.AdBean;
import com.jd.ad.sdk.JadLocation;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 通道 jd 适配器
 */
public class JdChannel extends ChannelAdapter<JdChannel> {

    /**
     * Set true only as the last step of a successful init and read directly by the ad methods; it
     * is volatile, so a value written on one thread is visible on others.
     */
    public volatile boolean init_sdk = false;

    /**
     * 初始化
     *
     * @return 适配器对象
     */
    @Override
    public JdChannel init(AdLoadStrategy reporter, Activity activity, String slot_id, AdBean config) {
        // Null or empty app id: logs and reports code 106 with true as the last argument and skips
        // every SDK call.
        if (TextUtils.isEmpty(config.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                            "appId empty error"), true);
            this.init_sdk = false;
        } else {
            try {

                JadYunSdkConfig.Builder builder = null;
                // The builder class name comes from JdSdkInfo.getConfigClassName(); the
                // constructor is called with no arguments and the result is cast to
                // JadYunSdkConfig.Builder, so that class must be the builder type with a
                // no-argument constructor.
                Constructor<?> constructor
                        = getInstanceConstructor(String.format("%s", JdSdkInfo.getConfigClassName()));
                builder = (JadYunSdkConfig.Builder) (constructor.newInstance());
                builder.setAppId(config.getThirdAppId());
                builder.setEnableLog(true);
                // Supplies the privacy controller built by createCustomController below.
                builder.setCustomController(createCustomController());
                JadYunSdkConfig build = builder.build();

                // The class name is JdSdkInfo's package name plus .JadYunSdk; its static init
                // takes the Application and the built config.
                String className = String.format("%s.JadYunSdk" ,JdSdkInfo.getPackageName());
                Method init = getStaticMethod(className, "init", Application.class, JadYunSdkConfig.class);

                init.invoke(null, activity.getApplication(), build);

                // The version getter is looked up under a literal class name, not the JdSdkInfo
                // package used for init.
                Method sdk_version = getStaticMethod("com.jd.ad.sdk.JadYunSdk", "getSDKVersion");
                String version = (String) sdk_version.invoke(null);
                // A null or empty SDK version falls back to JdSdkInfo.getVersion().
                config.setChannelVersion(TextUtils.isEmpty(version) ? JdSdkInfo.getVersion() : version);
                // Reached only when every reflective step above succeeded; an exception at any
                // step skips this assignment.
                init_sdk = true;
            }  catch (ClassNotFoundException e) {
                reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(),
                        new ResultInfo(106, "No channel package at present " + e.getMessage()));
                this.init_sdk = false;
            } catch (NoSuchMethodException e) {
                reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(),
                        new ResultInfo(106, "Channel interface error " + e.getMessage()));
                this.init_sdk = false;
            } catch (IllegalAccessException | InvocationTargetException  e) {
                reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 106,
                                "uno error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(),
                        new ResultInfo(106, "uno error " + e.getMessage()));
                this.init_sdk = false;
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 平台名
     */
    @Override
    public String getSdkName() {
        return JdSdkInfo.getAdapterId();
    }

    /**
     * 通道标识
     */
    @Override
    public String getChannel() {
        return JdSdkInfo.getSdkVersionCode();
    }

    /**
     * 版本号
     */
    @Override
    public String getVersion() {
        return JdSdkInfo.getVersion();
    }

    /**
     * sdk 包名
     */
    @Override
    public String getPackageName() {
        return JdSdkInfo.getPackageName();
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
        // No waiting here: if init has not succeeded, the splash is refused at once with code 102,
        // reported with false as the last argument.
        if (!init_sdk) {
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 102,
                            "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
            return;
        }
        // With a null container nothing is loaded, and no error is reported or sent to the
        // callback.
        if (null != container) {
            // Copied to a final local because the Runnable below can capture only effectively
            // final variables, and callback is reassigned above.
            SplashAdCallback finalCallback = callback;
            // View.post queues the adapter creation on the UI thread, so it runs after splashAd
            // has returned.
            container.post(new Runnable() {
                @Override
                public void run() {
                    JdSplashAdapter wm = new JdSplashAdapter(
                            activity, getSdkName(), getChannel(), getPackageName(), container, slot_id, config, finalCallback);
                    wm.setReporter(reporter);
                    wm.create().load();
                }
            });
        }

    }

    /**
     * 普通插屏
     *
     * @param adListener 自定义广告回调监听
     */
    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String slot_id, AdBean config, AdLoadCallback adListener) {
        InterstitialAdCallback callback = null;
        if (null != adListener)
            callback = (InterstitialAdCallback) adListener;
        // Same code 102 refusal as splashAd when init has not succeeded.
        if (!init_sdk) {
            reporter.reportError(config.getChannelNumber(), slot_id, config.getThirdAppId(), config.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(config.getChannelName(), config.getChannelNumber(), 102,
                            "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
            return;
        }
        JdInterstitialAdapter wm = new JdInterstitialAdapter(
                activity, getSdkName(), getChannel(), getPackageName(), slot_id, config, callback);
        wm.setReporter(reporter);
        // init runs before load; unlike the splash path, this runs directly on the calling thread.
        wm.init().load();
    }

    /**
     * Privacy controller handed to the SDK config: it allows location, phone state and IP use but
     * supplies no location, IMEI or IP of its own (null) and an empty OAID.
     */
    public final JadCustomController createCustomController() {
        return new JadCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return true;
            }

            @Override
            public JadLocation getJadLocation() {
                return null;
            }

            @Override
            public String getDevImei() {
                return null;
            }

            @Override
            public String getOaid() {
                return "";
            }

            @Override
            public boolean isCanUsePhoneState() {
                return true;
            }

            @Override
            public boolean isCanUseIP() {
                return true;
            }

            @Override
            public String getIp() {
                return null;
            }
        };
    }

}
