/*
 * Connects one ad channel, reached through `GdtApi` and reflection on its SDK classes, to
 * `ChannelAdapter`. `init` runs synchronously on the calling thread. It initializes the SDK with
 * the app id and sets a personalization state from `FnAdSDK.state`. It then reads the integration
 * version, stores it on the `AdBean` and sets the volatile `initialized` flag. Each ad method
 * casts the generic callback to its format's listener type, then checks the flag. If the flag is
 * false it reports code 102 and logs; otherwise it builds the format's loader, attaches the
 * reporter and runs that loader's setup-then-load chain. None of the ad methods waits for init, so
 * `init` must already have succeeded.
 */
package com.fn.sdk.sdk.model.f4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.library.FullScreenVideoAdCallback;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdLoadCallback;
import com.fn.sdk.library.RewardAdCallback;
import com.fn.sdk.library.AdLoadStrategy;
import com.fn.sdk.library.ChannelAdapter;
import com.fn.sdk.library.DrawAdListener;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.LogUtil;
import com.fn.sdk.library.BannerAdLoader;
import com.fn.sdk.library.GdtFlowAdapter;
import com.fn.sdk.library.GdtInterstitialAdLoader;
import com.fn.sdk.library.GdtRewardVideoAdapter;
import com.fn.sdk.library.GdtSdkInfo;
import com.fn.sdk.library.GdtSplashController;
import com.fn.sdk.library.NativeDrawAdLoader;
import com.fn.sdk.library.QqInterstitialAdapter;
import com.fn.sdk.library.ResultInfo;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.gdt.GdtApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F4 extends ChannelAdapter<F4> {

    /**
     * Read by every ad method without waiting. A call made before `init` has set it is rejected
     * with code 102, not queued.
     */
    public volatile boolean initialized = false;

    /**
     * As in the other getters, the returned `GdtSdkInfo` values do not match the getter names:
     * channel is the SDK version code and SDK name is the adapter id. The loaders and log tags
     * receive them as they are.
     */
    @Override
    public String getChannel() {
        return GdtSdkInfo.getSdkVersionCode();
    }

    @Override
    public String getPackageName() {
        return GdtSdkInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return GdtSdkInfo.getAdapterId();
    }

    @Override
    public String getVersion() {
        return GdtSdkInfo.getVersion();
    }

    /**
     * The cast happens before the init check, so a callback of the wrong type throws
     * `ClassCastException` even when the SDK is not ready.
     */
    public void bannerAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        AdEventListener listener = null;
        if (callback != null) listener = (AdEventListener) callback;
        if (!initialized) {
            // The banner, flow, interstitial, reward and splash paths report through
            // `reportErrorWithBean`, passing the `AdBean`. The draw and full-screen paths use
            // plain `reportError`.
            reporter.reportErrorWithBean(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true, mAdBean);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // The banner loader, like the splash controller, is given the container. The other
            // formats pass only the position id.
            BannerAdLoader loader = new BannerAdLoader(activity, getSdkName(), getChannel(), getPackageName(), container, posId, mAdBean, listener);
            loader.setReporter(reporter);
            loader.initAd().load();
        }
    }


    /**
     * The draw listener must be a `DrawAdListener`, or the cast throws.
     */
    public void drawAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        DrawAdListener listener = null;
        if (callback != null) listener = (DrawAdListener) callback;
        if (!initialized) {
            reporter.reportError(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // The draw and flow loaders also take a count from
            // `reporter.getConfig().getParamCount()`, so the reporter's config must be non-null on
            // this path.
            NativeDrawAdLoader loader = new NativeDrawAdLoader(activity, getSdkName(), getChannel(), getPackageName(),posId, mAdBean, reporter.getConfig().getParamCount(), listener);
            loader.setReporter(reporter);
            loader.createAd().load();
        }

    }

    /**
     * The flow listener must be a `FlowAdListener`. Loading is `init` then `load` on the
     * `GdtFlowAdapter`.
     */
    public void fLowAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        FlowAdListener listener = null;
        if (callback != null) listener = (FlowAdListener) callback;
        if (!initialized) {
            reporter.reportErrorWithBean(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true, mAdBean);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            GdtFlowAdapter loader = new GdtFlowAdapter(activity, getSdkName(), getChannel(), getPackageName(),posId, mAdBean, reporter.getConfig().getParamCount(), listener);
            loader.setReporter(reporter);
            loader.init().load();
        }
    }

    public void fullScreenVideoAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        FullScreenVideoAdCallback listener = null;
        // Full-screen video is served by QqInterstitialAdapter with a FullScreenVideoAdCallback listener, not
        // by the GDT interstitial loader.
        if (callback != null) listener = (FullScreenVideoAdCallback) callback;
        if (!initialized) {
            reporter.reportError(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // Set-up is `create()` then `load()`.
            QqInterstitialAdapter loader = new QqInterstitialAdapter(activity, getSdkName(), getChannel(), getPackageName(),posId, mAdBean, listener);
            loader.setReporter(reporter);
            loader.create().load();
        }
    }

    public void interstitialAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        InterstitialAdCallback listener = null;
        // The callback must be an InterstitialAdCallback.
        if (callback != null) listener = (InterstitialAdCallback) callback;
        if (!initialized) {
            reporter.reportErrorWithBean(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true, mAdBean);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            GdtInterstitialAdLoader loader = new GdtInterstitialAdLoader(activity, getSdkName(), getChannel(), getPackageName(),posId, mAdBean, listener);
            loader.setReporter(reporter);
            // Interstitial uses `initAd` then `loadAd`, while reward uses `createAd` then `load`.
            // Each chain must be called in its own loader's order.
            loader.initAd().loadAd();
        }

    }

    public void rewardAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        RewardAdCallback listener = null;
        // The callback must be a RewardAdCallback.
        if (callback != null) listener = (RewardAdCallback) callback;
        if (!initialized) {
            reporter.reportErrorWithBean(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true, mAdBean);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            GdtRewardVideoAdapter loader = new GdtRewardVideoAdapter(activity, getSdkName(), getChannel(), getPackageName(),posId, mAdBean, listener);
            loader.setReporter(reporter);
            loader.createAd().load();
        }
    }

    public void splashAd(AdLoadStrategy reporter, Activity activity, ViewGroup container, String posId, AdBean mAdBean, AdLoadCallback callback) {
        SplashAdCallback listener = null;
        // The callback must be a SplashAdCallback. The splash controller is the only loader here,
        // apart from banner, that receives the container.
        if (callback != null) listener = (SplashAdCallback) callback;
        if (!initialized) {
            reporter.reportErrorWithBean(mAdBean.getChannelNumber(), posId
                    , mAdBean.getThirdAppId()
                    , mAdBean.getThirdAdsId()
                    , 102
                    , ErrorFormatter.formatError(mAdBean.getChannelName(), mAdBean.getChannelNumber(), 102, "sdk init error"), true, mAdBean);
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            // Splash ends with `fetchAd` rather than a load call.
            GdtSplashController controller = new GdtSplashController(activity, getSdkName(), getChannel(), getPackageName(), container, posId, mAdBean, listener);
            controller.setReporter(reporter);
            controller.initAd().fetchAd();
        }
    }

    /**
     * Runs on the caller's thread with no UI-thread hop, so the flag is final when this returns.
     * An empty or null app id is reported with code 106 and leaves the flag false. Reflection
     * failures are reported with the same code but a false final argument, unlike the empty-id
     * case.
     */
    @Override
    public F4 init(AdLoadStrategy reporter, Activity activity, String posId, AdBean adBean) {
        if (TextUtils.isEmpty(adBean.getThirdAppId())) {
            LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, getSdkName() + " appId empty error"));
            reporter.reportErrorWithBean(adBean.getChannelNumber(), posId
                    , adBean.getThirdAppId()
                    , adBean.getThirdAdsId()
                    , 106
                    , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "appId empty error"), true, adBean);
            initialized = false;
        } else {
            try {
                // Passes the application context, not the activity, to the SDK's init.
                GdtApi.getInstance().init(activity.getApplicationContext(), adBean.getThirdAppId());
                String GlobalSetting = "com.qq.e.comm.managers.setting.GlobalSetting";
                String SDKStatus = "com.qq.e.comm.managers.status.SDKStatus";
                Method gdtGlobalSetting = getStaticMethod(GlobalSetting, "setPersonalizedState", int.class);
                // Passes 0 when `FnAdSDK.state` is true and 1 when it is false.
                gdtGlobalSetting.invoke(null, FnAdSDK.state ? 0 : 1);
                Method method = getStaticMethod(SDKStatus, "getIntegrationSDKVersion");
                // `TextUtils.isEmpty` treats both null and "" as empty. Either result falls back
                // to `GdtSdkInfo.getVersion()`, so the bean always receives a non-empty version
                // when that fallback is non-empty.
                String channelVersion = (String) method.invoke(null);
                if (TextUtils.isEmpty(channelVersion)) {
                    channelVersion = GdtSdkInfo.getVersion();
                }
                adBean.setChannelVersion(channelVersion);
                // Set only after every reflective step has succeeded. A failure after `GdtApi`
                // init still leaves the flag false.
                initialized = true;
            } catch (ClassNotFoundException e) {
                // Raised when either `GlobalSetting` or `SDKStatus` is not on the classpath.
                reporter.reportErrorWithBean(adBean.getChannelNumber(), posId
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                reporter.reportErrorWithBean(adBean.getChannelNumber(), posId
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "Channel interface error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Covers an inaccessible method and exceptions thrown inside the invoked SDK
                // methods, which arrive wrapped in `InvocationTargetException`.
                reporter.reportErrorWithBean(adBean.getChannelNumber(), posId
                        , adBean.getThirdAppId()
                        , adBean.getThirdAdsId()
                        , 106
                        , ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "uno error " + e.getMessage()), false, adBean);
                LogUtil.logErrorEventTagged(getSdkName(), new ResultInfo(106, "uno error " + e.getMessage()));
                initialized = false;
            }
        }
        return this;
    }
}
