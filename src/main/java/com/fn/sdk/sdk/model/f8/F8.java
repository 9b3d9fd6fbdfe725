/*
 * Plugs an external ad SDK into the ChannelAdapter framework, loading that SDK only through
 * reflection. init builds the SDK entry class name, calls its static configure with the activity
 * and the channel app id, reads its version into the AdBean, and sets the initialized flag only
 * when both calls succeed. The interstitial, reward and splash methods each cast the generic
 * callback to their own type. They stop with error 102 if init has not succeeded; otherwise they
 * build a loader with this adapter's identity strings, attach the reporter and start loading. The
 * volatile initialized flag is the only shared state, so a successful init must come before any ad
 * call can load.
 */
package com.fn.sdk.sdk.model.f8;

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
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.OnewayInterstitialLoader;
import com.fn.sdk.library.OneWaySplashAdapter;
import com.fn.sdk.library.OnewayRewardAdLoader;
import com.fn.sdk.library.OnewaySdkInfo;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F8 extends ChannelAdapter<F8> {
    /**
     * Volatile, so a value written by init on one thread is seen by ad calls on other threads;
     * every failed init path sets it back to false, and a later successful init sets it true.
     */
    public volatile boolean initialized = false;

    @Override
    public String getPackageName() {
        return OnewaySdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        // This id is the log tag for every error logged here, and it is passed to each loader.
        return OnewaySdkInfo.getAdapterId();
    }

    @Override
    public String getChannel() {
        // Returns the SDK version code rather than a channel name; it goes into the init error
        // messages and is passed to each loader.
        return OnewaySdkInfo.getSdkVersionCode();
    }

    @Override
    public String getVersion() {
        return OnewaySdkInfo.getVersion();
    }


    /**
     * Creates and loads an interstitial ad. The callback must be an InterstitialAdCallback or the cast throws
     * ClassCastException. A null callback is passed on as a null listener.
     */
    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup container,
                               String account, AdBean bean, AdLoadCallback callback) {
        InterstitialAdCallback loadListener = null;
        if (callback != null) {
            loadListener = (InterstitialAdCallback) callback;
        }
        // The cast above runs first, so a callback of the wrong type throws before this check. On
        // this path reporter and bean are dereferenced, so both must be non-null.
        if (!initialized) {
            reporter.reportError(bean.getChannelNumber(), account, bean.getThirdAppId(), bean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        OnewayInterstitialLoader adapter = new OnewayInterstitialLoader(activity, getSdkName(),
                getChannel(), getPackageName(), account, bean, loadListener);
        adapter.setReporter(reporter);
        // The object returned by createAd() starts the load; this method does not wait for the
        // result.
        adapter.createAd().loadAd();
    }


    /**
     * Same flow as interstitialAd, but the callback must be a RewardAdCallback.
     */
    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container,
                         String account, AdBean bean, AdLoadCallback callback) {
        RewardAdCallback loadListener = null;
        if (callback != null) {
            loadListener = (RewardAdCallback) callback;
        }
        if (!initialized) {
            reporter.reportError(bean.getChannelNumber(), account, bean.getThirdAppId(), bean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }

        OnewayRewardAdLoader adapter = new OnewayRewardAdLoader(activity, getSdkName(),
                getChannel(), getPackageName(), account, bean, loadListener);
        adapter.setReporter(reporter);
        // The reward loader starts with load() rather than loadAd().
        adapter.createAd().load();
    }


    /**
     * Same flow as interstitialAd. The callback must be a SplashAdCallback, and the container is
     * passed to the splash adapter.
     */
    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container,
                         String account, AdBean bean, AdLoadCallback callback) {
        SplashAdCallback loadListener = null;
        if (callback != null) {
            loadListener = (SplashAdCallback) callback;
        }
        if (!initialized) {
            reporter.reportError(bean.getChannelNumber(), account, bean.getThirdAppId(), bean.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // Splash is the only format that receives the container, so the ad can be placed in it.
        OneWaySplashAdapter adapter = new OneWaySplashAdapter(activity, getSdkName(),
                getChannel(), getPackageName(), container, account, bean, loadListener);
        adapter.setReporter(reporter);
        adapter.create().load();
    }

    /**
     * 初始化sdk及其他
     */
    @Override
    public F8 init(AdLoadStrategy reporter, Activity activity, String account, AdBean bean) {
        // This early exit logs error 106 but never touches reporter, so a null bean or a null
        // reporter is handled here. Every path returns this, so callers can chain.
        if (bean == null || TextUtils.isEmpty(bean.getThirdAppId())) {
            //SDK的appid错误
            LogUtil.logErrorEventIf(new ResultInfo(106, getChannel()
                    + " appId empty error"), true);
            initialized = false;
            return this;
        }
        try {
            // Joins the package and SDK name with a dot; for example, package "a.b" and name "C"
            // give "a.b.C".
            String sdkName = String.format("%s.%s", getPackageName(), OnewaySdkInfo.getSdkName());

            // ClassNotFoundException and NoSuchMethodException from this lookup are caught by the
            // first two handlers below.
            Method method = getStaticMethod(sdkName, "configure", Context.class, String.class);
            // The receiver is null because configure is static; the activity is passed where the
            // method expects a Context.
            method.invoke(null, activity, bean.getThirdAppId());

            method = getStaticMethod(sdkName, "getVersion");
            // A non-String result throws ClassCastException, which none of the handlers below
            // catch, so it propagates to the caller.
            String val = (String) method.invoke(null);
            // An empty or null version from the SDK falls back to the version string the info
            // class reports.
            if (TextUtils.isEmpty(val)) {
                val = OnewaySdkInfo.getVersion();
            }

            // The version is stored on the bean before the flag is set, so initialized is true
            // only when configure and getVersion both succeeded.
            bean.setChannelVersion(val);
            initialized = true;
        } catch (ClassNotFoundException e) {
            // Missing class: reports 106 with the final flag false, unlike the true passed on the
            // 102 path in the ad methods.
            reporter.reportError(bean.getChannelNumber(), account, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.formatError(bean.getChannelName(), bean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);

            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            reporter.reportError(bean.getChannelNumber(), account, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.formatError(bean.getChannelName(), bean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            reporter.reportError(bean.getChannelNumber(), account, bean.getThirdAppId(), bean.getThirdAdsId(), 106, ErrorFormatter.formatError(bean.getChannelName(), bean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "unknown error " + e.getMessage()));
            initialized = false;
        }
        return this;
    }
}
