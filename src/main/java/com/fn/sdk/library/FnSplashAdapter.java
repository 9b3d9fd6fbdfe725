/*
 * Runs one splash ad through a channel FnSplash object. init() creates the object by reflection
 * from ChannelConfig's package name. load() checks the ad id and calls loadAd with splashListener.
 * splashListener shows the ad in container once canShow allows it. Each SDK event is forwarded to
 * the SplashAdCallback, and every failure goes to reporter.reportError and LogUtil, keyed by
 * source and adBean's ids.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.api.FnSplash;

import java.lang.reflect.InvocationTargetException;

/**
 * Loads and shows a splash ad through FnSplash, which is created reflectively. init() must run
 * first, or load() reports error 105.
 */
public class FnSplashAdapter extends ChannelAdBase<FnSplashAdapter> {
    /**
     * callback may be null, and every use of it checks for that.
     */
    public SplashAdCallback callback;
    public String tag = "";
    public Activity activity;
    /**
     * source is the slot key used in every reporter call.
     */
    public String source = "";
    public ViewGroup container;
    /**
     * Null until init() succeeds, and never cleared anywhere in this class.
     */
    public FnSplash splashAd;
    public AdBean adBean;

    /**
     * key and channelPackage are ignored. init() takes the package from ChannelPackageInfo
     * instead.
     */
    public FnSplashAdapter(Activity activity, String tag, String key, String channelPackage, ViewGroup container, String source, AdBean adBean, SplashAdCallback callback) {
        this.tag = tag;
        this.activity = activity;
        this.container = container;
        this.source = source;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Example: package "x.y" gives "x.y.api.FnSplash". Each reflection failure is reported and
     * logged as 106 without a stack trace, and leaves splashAd null.
     */
    public FnSplashAdapter init() {
        try {
            // Repeated init() calls keep the existing FnSplash instance rather than creating a new
            // one.
            if (splashAd == null) {
                // The suffix "api.FnSplash" is appended after a dot, so the channel package must
                // not end with a dot.
                splashAd = (FnSplash) findConstructor(String.format("%s.%s", ChannelConfig.getPackageName(), "api.FnSplash")).newInstance();
            }
        } catch (NoSuchMethodException e) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));

        } catch (ClassNotFoundException e) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        }
        return this;
    }

    public FnSplashAdapter load() {
        // An empty ad id stops the load, and a final 107 error is reported.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // The outer code is 107, while the formatted message carries 106.
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else if (splashAd != null) {
            if (callback != null) {
                // The callback is told before loadAd is called, so it hears about every attempt,
                // including ones that later fail.
                callback.onAdLoad(adBean);
            }
            // The ad is shown from onLoaded into the stored container. The container must still be
            // attached when loading finishes.
            splashAd.loadAd(activity, adBean.getThirdAdsId(), splashListener);
        } else {
            // Reached when init() was not called or failed.
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * This final instance is handed to every loadAd call, so all SDK events read this adapter's
     * current fields.
     */
    public final FnBaseListener splashListener = new FnBaseListener() {

        @Override
        public void onExposure() {
            LogUtil.logDebugTaggedSimple(tag, "onExposure");
            if (callback != null) {
                callback.onAdExposed(adBean);
            }
        }

        @Override
        public void onClick() {
            LogUtil.logDebugTaggedSimple(tag, "onSplashAdClicked");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onLoaded() {
            // The ad is shown only when reportLoadSuccess allows it. Otherwise the loaded ad is
            // never shown.
            if (reporter.canShow(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onAdFailed(adBean);
                }

                // The null check guards show() in case splashAd has been cleared since load().
                if (splashAd != null) {
                    // show() receives the container stored at construction, not one supplied to
                    // load().
                    splashAd.show(container);
                }
            }
            // This log line runs whether or not the ad was shown.
            LogUtil.logDebugTaggedSimple(tag, "onLoaded");
        }

        @Override
        public void onError(int code, String message, String adn) {
            // Both the reported code and the formatted inner code are 107, so the SDK's own code
            // reaches neither.
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, message), true);
            // The log records 107 instead of the SDK's code. The adn argument is not used.
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, message)));
        }

        @Override
        public void onClose() {
            LogUtil.logDebugTaggedSimple(tag, "onAdDismissed");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }
    };

    /**
     * Returns this with no side effects, unlike the reward adapter's self(), which also shows the
     * ad.
     */
    @SuppressWarnings("unchecked")
    @Override
    public FnSplashAdapter self() {
        return this;
    }
}
