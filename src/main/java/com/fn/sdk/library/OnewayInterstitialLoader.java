/*
 * Wraps an OWInterstitialAd. createAd builds the ad by reflection and wires it to listener, loadAd
 * tells the callback and starts the load, and listener reacts to SDK events. When the SDK reports
 * the ad ready, the reporter's canShow decides whether it is shown on the stored activity. Show,
 * click and close events are then forwarded to the InterstitialAdCallback. Errors go to the
 * reporter inherited from ChannelAdBase with codes 105, 106 and 107. The static getters give the
 * anonymous listener access to the loader's fields.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Loads an OWInterstitialAd created reflectively and shows it once it is ready.
 */
public class OnewayInterstitialLoader extends ChannelAdBase<OnewayInterstitialLoader> {

    public String logTag = "";
    /**
     * Used only as the package prefix of the reflective class name in createAd.
     */
    public String appId = "";

    /**
     * Position id passed to every report. The SDK object itself is given adBean's third-party ads
     * id instead.
     */
    public String adsId = "";
    public AdBean adBean;
    public InterstitialAdCallback callback;
    /**
     * Null until createAd succeeds. loadAd and onAdReady both check it before use.
     */
    public OWInterstitialAd interstitialAd;
    /**
     * The ad is created with this activity and later shown on it.
     */
    public Activity activity;

    /**
     * Created together with the loader and passed to the SDK by createAd, so every SDK event for
     * this ad arrives here.
     */
    public final OWInterstitialAdListener listener = new OWInterstitialAdListener() {
        // There is no once-only guard, so every SDK error is reported, always with code 107 and
        // the flag true. The message carries only s, not the error enum.
        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String message) {
            getReporter(OnewayInterstitialLoader.this).reportError(
                    getAdBean(OnewayInterstitialLoader.this).getChannelNumber(),
                    getAdsId(OnewayInterstitialLoader.this),
                    getAdBean(OnewayInterstitialLoader.this).getThirdAppId(),
                    getAdBean(OnewayInterstitialLoader.this).getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(getAdBean(OnewayInterstitialLoader.this).getChannelName(),
                            getAdBean(OnewayInterstitialLoader.this).getChannelNumber(),
                            107, message), true);
            // The log uses a fixed 107 in place of the SDK error. For example, message "no fill"
            // logs "onSdkError: on ad error, 107, no fill".
            LogUtil.logErrorEventTagged(getLogTag(OnewayInterstitialLoader.this),
                    new ResultInfo(107,
                            String.format("onSdkError: on ad error, %d, %s", 107, message)));
        }

        @Override
        public void onAdReady() {
            // Nothing happens unless checkAndMark returns true.
            if (getStrategy(OnewayInterstitialLoader.this).canShow(
                    getAdBean(OnewayInterstitialLoader.this).getChannelNumber(),
                    getAdsId(OnewayInterstitialLoader.this),
                    getAdBean(OnewayInterstitialLoader.this).getThirdAppId(),
                    getAdBean(OnewayInterstitialLoader.this).getThirdAdsId())) {
                // Guards against show() on a missing or unready ad. In that case onAdFailed and
                // show() are skipped, but onAdDismissed below still fires.
                if (getInterstitialAd(OnewayInterstitialLoader.this) != null
                        && getInterstitialAd(OnewayInterstitialLoader.this).isReady()) {
                    // The callback is invoked before show(), not after it.
                    if (getCallback(OnewayInterstitialLoader.this) != null) {
                        getCallback(OnewayInterstitialLoader.this).onAdFailed(
                                getAdBean(OnewayInterstitialLoader.this));
                    }
                    getInterstitialAd(OnewayInterstitialLoader.this).show(getActivity(OnewayInterstitialLoader.this));
                }
                if (getCallback(OnewayInterstitialLoader.this) != null) {
                    getCallback(OnewayInterstitialLoader.this).onAdDismissed(getAdBean(OnewayInterstitialLoader.this));
                }
            }
        }

        @Override
        public void onAdShow(String s) {
            // onAdShow, onAdClick and onAdClose each log first and then forward to the matching
            // callback method when one is set. Their String argument is ignored.
            LogUtil.logDebugTaggedSimple(getLogTag(OnewayInterstitialLoader.this), "onAdShow");
            if (getCallback(OnewayInterstitialLoader.this) != null) {
                getCallback(OnewayInterstitialLoader.this).onAdShown(getAdBean(OnewayInterstitialLoader.this));
            }
        }

        @Override
        public void onAdClick(String s) {
            LogUtil.logDebugTaggedSimple(getLogTag(OnewayInterstitialLoader.this), "onAdClick");
            if (getCallback(OnewayInterstitialLoader.this) != null) {
                getCallback(OnewayInterstitialLoader.this).onAdClicked(getAdBean(OnewayInterstitialLoader.this));
            }
        }

        @Override
        public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
            LogUtil.logDebugTaggedSimple(getLogTag(OnewayInterstitialLoader.this), "onAdClose");
            if (getCallback(OnewayInterstitialLoader.this) != null) {
                getCallback(OnewayInterstitialLoader.this).onAdClosed(getAdBean(OnewayInterstitialLoader.this));
            }
        }

        @Override
        public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {
            // Only logged. No callback receives it, so the close type and the extra string are
            // dropped.
            LogUtil.logDebugTaggedSimple(getLogTag(OnewayInterstitialLoader.this), "onAdFinish");
        }
    };

    /**
     * version is accepted but not stored, and appName becomes the log tag.
     */
    public OnewayInterstitialLoader(Activity activity, String appName,
                                 String version, String appId, String adsId,
                                 AdBean adBean, InterstitialAdCallback callback) {
        this.activity = activity;
        this.logTag = appName;
        this.appId = appId;

        this.adsId = adsId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Builds the class name as appId plus ".Ad.OWInterstitialAd", e.g. "a.b" gives
     * "a.b.Ad.OWInterstitialAd". The constructor must take (Activity, String,
     * OWInterstitialAdListener). Failures are reported with code 106 but not logged.
     * interstitialAd then stays null and loadAd() reports 105.
     */
    public OnewayInterstitialLoader createAd() {
        // Creation is skipped if an ad already exists, so repeated calls keep the first instance
        // and its listener.
        if (null == interstitialAd) {
            try {
                // The ad is given adBean's third-party ads id, not adsId, along with the shared
                // listener.
                interstitialAd = (OWInterstitialAd) findConstructor(
                        String.format("%s.%s", appId, "Ad.OWInterstitialAd"),
                        Activity.class, String.class, OWInterstitialAdListener.class)
                        .newInstance(activity, adBean.getThirdAdsId(), listener);
            } catch (NoSuchMethodException e) {
                // Each catch only reports, with flag false. Nothing is rethrown, so the caller
                // learns of the failure only through the reporter.
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false);

            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    /**
     * Same three outcomes as the banner's load(): an empty third-party ads id gives 107, an
     * existing ad starts loading, a missing ad gives 105.
     */
    public OnewayInterstitialLoader loadAd() {
        // TextUtils.isEmpty treats null and empty alike. This report passes flag true, while the
        // null-ad report below passes false.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(),
                    adsId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 107,
                            "adId empty error"),
                    true);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(107, "adId empty error"));
        } else if (interstitialAd != null) {
            // The callback is told before the load request is issued, not when the ad arrives.
            if (null != callback) {
                callback.onAdReady(adBean);
            }
            // Later events for this load come back through listener, which the ad was built with.
            interstitialAd.loadAd();
        } else {
            reporter.reportError(adBean.getChannelNumber(),
                    adsId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 105,
                            "ad api object null"),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105,
                    "ad api object null"));
        }
        return this;
    }

    /**
     * Unlike the banner loader, this has no side effect.
     */
    @Override
    public OnewayInterstitialLoader self() {
        return this;
    }

    /**
     * These static accessors take the loader explicitly. The listener passes
     * OnewayInterstitialLoader.this, so each read sees the field's value at the moment the event
     * fires.
     */
    public static AdBean getAdBean(OnewayInterstitialLoader loader) {
        return loader.adBean;
    }

    public static InterstitialAdCallback getCallback(OnewayInterstitialLoader loader) {
        return loader.callback;
    }

    /**
     * getStrategy and getReporter return the same reporter field.
     */
    public static AdLoadStrategy getStrategy(OnewayInterstitialLoader loader) {
        return loader.reporter;
    }

    public static Activity getActivity(OnewayInterstitialLoader loader) {
        return loader.activity;
    }

    public static AdLoadStrategy getReporter(OnewayInterstitialLoader loader) {
        return loader.reporter;
    }

    public static String getAdsId(OnewayInterstitialLoader loader) {
        return loader.adsId;
    }

    public static String getLogTag(OnewayInterstitialLoader loader) {
        return loader.logTag;
    }

    /**
     * Returns null until createAd succeeds. The listener checks for that before calling isReady or
     * show.
     */
    public static OWInterstitialAd getInterstitialAd(OnewayInterstitialLoader loader) {
        return loader.interstitialAd;
    }
}
