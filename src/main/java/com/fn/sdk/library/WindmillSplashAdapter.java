/*
 * Shows a splash ad from a third-party splash SDK for one slot, reporting failures to the
 * inherited reporter and lifecycle events to a SplashAdCallback. createSplashAd must run before
 * loadAd: it builds the request and the splash ad object by reflection, and loadAd needs that
 * object to exist. After a successful load the listener asks the strategy whether the ad may be
 * shown and, if so, shows it in the stored container. Exposure, click and close events reach the
 * callback together with the ad bean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAd;
import com.velrilio.sdk.splash.WMSplashAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WindmillSplashAdapter extends ChannelAdBase<WindmillSplashAdapter> {
    public String logTag = "";
    public Activity activity;
    public ViewGroup container;
    public WMSplashAd splashAd;
    public String slotId = "";
    public AdBean adBean;
    public SplashAdCallback callback;

    public WindmillSplashAdapter(Activity activity, String logTag, String appId, String appKey, ViewGroup container, String slotId, AdBean adBean, SplashAdCallback callback) {
        this.logTag = logTag;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Returns this as the concrete type named in the ChannelAdBase type argument.
     */
    @Override
    public WindmillSplashAdapter self() {
        return this;
    }

    /**
     * Three outcomes: an empty third-party ad id reports 107 with final flag true; an existing
     * splash ad triggers onAdLoad and then a load; a missing ad object reports 105 with flag
     * false. The load result arrives later through adListener.
     */
    public WindmillSplashAdapter loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));

        } else if (splashAd != null) {
            if (callback != null) {
                // Fires before loadAdOnly, so it marks the load request, not a finished load.
                callback.onAdLoad(adBean);
            }
            splashAd.loadAdOnly();
        } else {
            reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Does nothing when splashAd already exists, so repeated calls keep the first object. Any
     * reflective failure is reported as 106 and leaves splashAd null, which makes a later loadAd
     * report 105.
     */
    public WindmillSplashAdapter createSplashAd() {
        if (splashAd == null) {
            try {
                String className = String.format("%s.%s", "com.velrilio.sdk.splash", "WMSplashAdRequest");
                Constructor<?> constructor = findConstructor(className, String.class, String.class, Map.class);
                // The request is built from the third-party ad id, the string "0" and a null map.
                Object adRequest = constructor.newInstance(adBean.getThirdAdsId(), String.valueOf(0), null);
                className = String.format("%s.%s", "com.velrilio.sdk.splash", "WMSplashAd");
                // The second lookup uses the runtime class of the built request as its second
                // parameter type, alongside Activity and the listener interface.
                constructor = findConstructor(className, Activity.class, adRequest.getClass(), WMSplashAdListener.class);
                splashAd = (WMSplashAd) constructor.newInstance(activity, adRequest, adListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * A final field created with the adapter, so each adapter passes its own listener to the
     * splash ad it builds.
     */
    public final WMSplashAdListener adListener = new WMSplashAdListener() {
        @Override
        public void onSplashAdSuccessPresent(AdInfo info) {
            LogUtil.logDebugTaggedSimple(logTag, "onSplashAdSuccessPresent");
            if (getCallback(WindmillSplashAdapter.this) != null)
                getCallback(WindmillSplashAdapter.this).onAdExposed(adBean);
        }

        @Override
        public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
            // The formatted message carries the SDK's own error code and text, while the reported
            // code is the fixed 107 with flag true.
            getAdStrategy(WindmillSplashAdapter.this).reportError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), windMillError.getErrorCode(), windMillError.getMessage()), true);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", windMillError.getErrorCode(), windMillError.getMessage())));
        }

        @Override
        public void onSplashAdSuccessLoad(String adId) {
            LogUtil.logDebugTaggedSimple(logTag, "onSplashAdSuccessLoad");
            // Only when canShow returns true for this channel, slot, app id and ad id does the
            // callback's onAdFailed run and the ad get shown in the stored container; otherwise
            // the loaded ad is left unshown.
            if (getStrategy(WindmillSplashAdapter.this).canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (getCallback(WindmillSplashAdapter.this) != null)
                    getCallback(WindmillSplashAdapter.this).onAdFailed(adBean);
                if (getSplashAd(WindmillSplashAdapter.this) != null)
                    getSplashAd(WindmillSplashAdapter.this).showAd(getContainer(WindmillSplashAdapter.this));
            }
        }

        @Override
        public void onSplashAdClicked(AdInfo info) {
            LogUtil.logDebugTaggedSimple(logTag, "onSplashAdClicked");
            if (getCallback(WindmillSplashAdapter.this) != null)
                getCallback(WindmillSplashAdapter.this).onAdClicked(adBean);
        }

        @Override
        public void onSplashClosed(AdInfo info, IWMSplashEyeAd iwmSplashEyeAd) {
            LogUtil.logDebugTaggedSimple(logTag, "onSplashClosed");
            if (getCallback(WindmillSplashAdapter.this) != null)
                getCallback(WindmillSplashAdapter.this).onAdClosed(adBean);
        }
    };

    public static SplashAdCallback getCallback(WindmillSplashAdapter adapter) {
        return adapter.callback;
    }

    public static AdBean getAdBean(WindmillSplashAdapter adapter) {
        return adapter.adBean;
    }

    public static String getSlotId(WindmillSplashAdapter adapter) {
        return adapter.slotId;
    }

    /**
     * Returns the same reporter field that getAdStrategy returns.
     */
    public static AdLoadStrategy getStrategy(WindmillSplashAdapter adapter) {
        return adapter.reporter;
    }

    public static WMSplashAd getSplashAd(WindmillSplashAdapter adapter) {
        return adapter.splashAd;
    }

    public static ViewGroup getContainer(WindmillSplashAdapter adapter) {
        return adapter.container;
    }

    public static AdLoadStrategy getAdStrategy(WindmillSplashAdapter adapter) {
        return adapter.reporter;
    }

    public static String getLogTag(WindmillSplashAdapter adapter) {
        return adapter.logTag;
    }
}
