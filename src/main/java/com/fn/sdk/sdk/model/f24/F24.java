/*
 * Adapts one ad channel to the shared ChannelAdapter contract. init checks the app id and reads
 * the channel library's init status through reflection into the volatile initialized flag. fLowAd,
 * notice and interstitialAd each call waitForInit, stop with error 102 if the flag is still false,
 * and otherwise hand the request to a loader. Each of the three load paths gives its loader the
 * reporter before starting it. The four getters delegate to UmengSdkInfo and feed the log tags,
 * error texts and loader arguments.
 */
package com.fn.sdk.sdk.model.f24;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.FeedNativeLoader;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.UmengInterstitialLoader;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.library.UmengSdkInfo;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Umeng SDK Channel Model
 */
public class F24 extends ChannelAdapter<F24> {

    /**
     * Init state
     */
    public volatile boolean initialized = false;


    @Override
    public String getChannel() {
        return UmengSdkInfo.getMinSdkVersion();
    }

    @Override
    public String getPackageName() {
        return UmengSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return UmengSdkInfo.getTargetSdkVersion();
    }

    @Override
    public String getVersion() {
        return UmengSdkInfo.getVersionName();
    }


    /**
     * The flag takes whatever UMConfigure.getInitStatus returns at this moment; nothing here
     * starts the channel library. An empty or null app id is reported as error 106 with the last
     * reportError argument true, while reflection failures use the same code with false. Each
     * failure path leaves the flag false and still returns this, so calls can be chained either
     * way.
     */
    @Override
    public F24 init(AdLoadStrategy reporter, Activity activity, String unId, AdBean adParameter) {
        if (TextUtils.isEmpty(adParameter.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "appId empty error"), true);
            initialized = false;
            return this;
        } else {
            try {
                // The receiver is null because getInitStatus is looked up as a static method; the
                // boxed result is unboxed into the flag.
                Method method = getStaticMethod("com.umeng.commonsdk.UMConfigure", "getInitStatus");
                initialized = (boolean) method.invoke(null);
                // Reached only when the invoke succeeded, so the channel version is recorded
                // whether the status was true or false.
                adParameter.setChannelVersion(UmengSdkInfo.getVersionName());
            } catch (ClassNotFoundException e) {
                // A missing class, a missing method and a failed invocation differ only in the
                // message text; all three report code 106.
                reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 106, "uno error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "uno error " + e.getMessage()));
                initialized = false;
            }
        }
        return this;
    }

    /**
     * Wait for SDK initialization, at most about two seconds
     */
    public final synchronized void waitForInit() {
        // Polls every 10 ms until the flag turns true or more than 2000 ms pass. For example, if
        // the flag never changes, the last check sees an elapsed time just over 2000, so the
        // caller has been held a little over two seconds. Because the method is synchronized,
        // concurrent callers wait one after another, so a second caller can be held for another
        // two seconds. Within this class only init writes the flag, so an early exit needs init,
        // or another writer of the public field, to set it meanwhile.
        if (!initialized) {
            long time = System.currentTimeMillis();
            long flag = System.currentTimeMillis();
            while (!initialized && flag - time <= 2000) {
                try {
                    Thread.sleep(10);
                    flag = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // An interrupt is only printed; because sleep clears the interrupt status, the
                    // loop keeps waiting until the time limit.
                    e.printStackTrace();
                }
            }
        }
    }

    public void fLowAd(AdLoadStrategy adReport, Activity activity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        // Waits first so that an init on another thread can still complete. A flag that is still
        // false after that ends the request with error 102, reported with the last argument true
        // here but false in notice and interstitialAd.
        waitForInit();
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        FlowAdListener flowListener = null;
        if (listener != null) {
            flowListener = ((FlowAdListener) listener);
        }
        // Besides the ids, it passes the param count from the strategy's config; initPushAgent
        // returns the loader itself, so load runs on the same instance.
        FeedNativeLoader feedNativeLoader = new FeedNativeLoader(activity, getSdkName(), getChannel(), getPackageName(), unId, adParameter, adReport.getConfig().getParamCount(), flowListener);
        feedNativeLoader.setReporter(adReport);
        feedNativeLoader.initPushAgent().load();
    }

    public void notice(AdLoadStrategy adReport, Activity activity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        waitForInit();
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error" + " [%s]"));
            return;
        }
        InterstitialAdCallback callback = null;
        // A non-null listener must be an InterstitialAdCallback, or this cast throws.
        if (listener != null) {
            callback = ((InterstitialAdCallback) listener);
        }
        // notice and interstitialAd build the identical loader, so both entry points produce the
        // same interstitial request.
        UmengInterstitialLoader loader = new UmengInterstitialLoader(activity, getSdkName(), getChannel(), getPackageName(), unId, adParameter, callback);
        loader.setReporter(adReport);
        loader.initSdk().loadAd();
    }

    public void interstitialAd(AdLoadStrategy adReport, Activity activity, ViewGroup viewContent, String unId, AdBean adParameter, AdLoadCallback listener) {
        waitForInit();
        if (!initialized) {
            adReport.reportError(adParameter.getChannelNumber(), unId, adParameter.getThirdAppId(), adParameter.getThirdAdsId(), 102,
                    ErrorFormatter.formatError(adParameter.getChannelName(), adParameter.getChannelNumber(), 102, "sdk init error"), false);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, "sdk init error"));
            return;
        }
        InterstitialAdCallback callback = null;
        if (listener != null) {
            // A non-null listener must be an InterstitialAdCallback, or this cast throws.
            callback = ((InterstitialAdCallback) listener);
        }
        UmengInterstitialLoader loader = new UmengInterstitialLoader(activity, getSdkName(), getChannel(), getPackageName(), unId, adParameter, callback);
        loader.setReporter(adReport);
        loader.initSdk().loadAd();
    }
}
