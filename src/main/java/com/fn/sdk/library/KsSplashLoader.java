/*
 * Loads a KsAdSDK splash ad and shows it in a container. Callers run initLoadManager first to get
 * the SDK's KsLoadManager by reflection, then loadAd. loadAd builds a KsScene from the numeric
 * third-party ad id and requests the splash with splashListener. When the ad arrives, its view is
 * created with an interaction listener that forwards click, exposure and close events to the
 * SplashAdCallback. The view is added to the container if the reporter allows it. Failures go to
 * the reporter and the log as codes 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * description：快手开屏广告
 */

public class KsSplashLoader extends ChannelAdBase<KsSplashLoader> {
    /**
     * Tag for every log line from this loader, taken from the constructor.
     */
    public String logTag = "";
    public String sdkPackage = "";
    public ViewGroup container;
    public String posId = "";
    /**
     * May be null; every forward to it checks first.
     */
    public SplashAdCallback adListener;
    /**
     * Must be non-null: every report and log reads its channel number, channel name and
     * third-party ids.
     */
    public AdBean adBean;
    /**
     * Used to build the splash view once the ad has loaded.
     */
    public Activity activity;

    /**
     * Set only by initLoadManager. loadAd requests an ad only when this is non-null, so
     * initLoadManager must run first or the load ends with error 105.
     */
    public KsLoadManager loadManager;

    /**
     * sdkVersion is accepted but not stored. sdkPackage is the root for the reflective class
     * names; for example, "com.kwad.sdk" gives "com.kwad.sdk.api.KsAdSDK".
     */
    public KsSplashLoader(Activity activity, String logTag, String sdkVersion, String sdkPackage, ViewGroup container, String posId, AdBean adBean, SplashAdCallback adListener) {
        this.logTag = logTag;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.adBean = adBean;
        this.adListener = adListener;
    }

    /**
     * One listener serves every loadSplashScreenAd call from this loader. It reads the loader's
     * fields when each event fires, not when it is created.
     */
    public final KsLoadManager.SplashScreenAdListener splashListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int code, String msg) {
            // The reported type is 107, while the SDK's own code and message are kept inside the
            // formatted text.
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, msg), true);
            // The log repeats the SDK's code and message. For example, channel number 7, code 1
            // and msg "timeout" log ",[7]on ad error, 1, timeout".
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format(",[%s]on ad error, %d, %s", adBean.getChannelNumber(), code, msg)));
        }

        @Override
        public void onRequestResult(int adNumber) {
            // isAvailable only gates this debug log; the result count has no other effect.
            if (reporter.isAvailable(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtil.logDebugTaggedSimple(logTag, "onRequestResult:adNumber=" + adNumber);
            }
        }

        @Override
        public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
            LogUtil.logErrorTaggedDebug(logTag, "onSplashScreenAdLoad");
            // A null or disabled ad is dropped with no report and no listener callback.
            if (ksSplashScreenAd == null || !ksSplashScreenAd.isAdEnable()) {
                return;
            }
            // The view is built before checkAndMark, so it is created even when the reporter
            // rejects the result and nothing is added.
            View setSplashView = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.logDebugTaggedSimple(logTag, "onAdClicked");
                    // Every forward checks for null first, so a loader built without a listener
                    // still loads and shows the ad but tells the app nothing.
                    if (adListener != null) {
                        adListener.onAdClicked(adBean);
                    }
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // Show errors are reported with the same code 107 and flag as load errors, so
                    // only the log text tells them apart.
                    reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, extra), true);
                    LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onAdShowError: on ad error, %d, %s", code, extra)));
                }

                @Override
                public void onAdShowStart() { //曝光
                    LogUtil.logDebugTaggedSimple(logTag, "onAdShowStart");
                    if (adListener != null) {
                        // The start of showing maps to onAdExposed, not to a separate "shown"
                        // event.
                        adListener.onAdExposed(adBean);
                    }
                }

                @Override
                public void onAdShowEnd() { //结束
                    // onAdShowEnd and onSkippedAd both lead to onAdClosed, so the callback cannot
                    // tell a finished splash from a skipped one.
                    LogUtil.logErrorTaggedDebug(logTag, "onAdShowEnd");
                    if (adListener != null) {
                        adListener.onAdClosed(adBean);
                    }
                }

                @Override
                public void onSkippedAd() { //关闭
                    LogUtil.logDebugTaggedSimple(logTag, "onSkippedAd");
                    if (adListener != null) {
                        adListener.onAdClosed(adBean);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    // The three download-dialog events are only logged and never reach adListener.
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadTipsDialogShow");
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadTipsDialogCancel");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    LogUtil.logDebugTaggedSimple(logTag, "onDownloadTipsDialogDismiss");
                }
            });
            // Only when checkAndMark accepts this ad is the listener called and the view added.
            // container must be non-null by this point.
            if (reporter.canShow(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (adListener != null) {
                    adListener.onAdFailed(adBean);
                }
                container.addView(setSplashView);
            }
        }

    };

    /**
     * Each call has exactly one of three outcomes: an empty third-party ad id is reported as 107
     * with 106 inside the formatted text, a ready loadManager sends the request, and a null
     * loadManager is reported as 105. It returns this in every case so calls can be chained.
     */
    public KsSplashLoader loadAd() {
        // TextUtils.isEmpty treats a null id and an empty id alike, so neither reaches the parse
        // below.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
        } else if (this.loadManager != null) {
            try {
                // The ad id must parse as a decimal long. A non-numeric id throws
                // NumberFormatException, which none of the catches below handle, so it reaches the
                // caller.
                Long adId = Long.valueOf(Long.parseLong(adBean.getThirdAdsId()));
                // The builder is found under sdkPackage as "<sdkPackage>.api.KsScene$Builder" and
                // must have a constructor taking a primitive long.
                Constructor<?> builderConstructor = findConstructor(String.format("%s.%s", new Object[]{this.sdkPackage, "api.KsScene$Builder"}), Long.TYPE);
                // The boxed adId is unboxed by reflection to match the long parameter; for
                // example, id "12345" becomes 12345L.
                KsScene kSAdScene = ((KsScene.Builder) builderConstructor.newInstance(adId)).build();
                if (adListener != null) {
                    // onAdLoad fires before the request is sent, so the listener sees it even when
                    // the SDK later reports an error.
                    adListener.onAdLoad(adBean);
                }
                this.loadManager.loadSplashScreenAd(kSAdScene, splashListener);
            } catch (NoSuchMethodException e) {
                // Reflection failures are reported with code 106 and flag false, unlike SDK
                // errors, which pass true. The message prefix names the kind of failure.
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                // An InvocationTargetException wraps an exception thrown inside the constructor.
                // Its own message is usually null, which gives "unknown error null".
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);

                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false);

                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "class init error " + e.getMessage()));
            }
        } else {
            reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
        }
        // Returned through self() so chains such as initLoadManager().loadAd() keep the
        // KsSplashLoader type.
        return this.self();
    }

    /**
     * Fetches the manager from the static KsAdSDK.getLoadManager only while it is null. On failure
     * it stays null, and a later loadAd reports 105.
     */
    public KsSplashLoader initLoadManager() {
        if (this.loadManager == null) {
            try {
                // A successful call that returns null also leaves loadManager null, so the next
                // initLoadManager call tries again.
                this.loadManager = (KsLoadManager) findMethod(String.format("%s.%s", this.sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);

                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);

                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Here InvocationTargetException wraps an exception thrown inside getLoadManager
                // itself. Its message may be null, giving "unknown error null".
                reporter.reportError(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);

                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }

        return this.self();
    }


    @Override
    public KsSplashLoader self() {
        return this;
    }
}
