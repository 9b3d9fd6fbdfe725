/*
 * Wraps one GDT banner for one ad slot. The constructor only stores ids, container and callback.
 * initAd builds the FnGdtBannerAd around the shared listener, and load starts a request. The
 * channel then drives the listener. When the reporter's canShow allows it, the listener puts the
 * received banner in the container, and it records the banner's eCPM. It also forwards click,
 * exposure, close and request events to the AdEventListener. Three volatile flags keep receipt,
 * failure and exposure handling from repeating. Errors go as numbered codes to the reporter
 * inherited from ChannelAdBase, and a close or no-ad event destroys the banner.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.gdt.listener.FnUnifiedBannerADListener;
import com.dormelor.gdt.moduleAd.FnGdtBannerAd;

import java.lang.reflect.InvocationTargetException;

/**
 * Loads a GDT banner ad and places it in the given container.
 */
public class BannerAdLoader extends ChannelAdBase<BannerAdLoader> {

    /**
     * Used as the log tag; the constructor fills it from the appName argument.
     */
    public String logTag = "";
    /**
     * Given to FnGdtBannerAd in initAd as the app id, while error reports use adBean's third-party
     * app id instead.
     */
    public String appId = "";

    /**
     * The slot id passed in every error and eCPM report.
     */
    public String adsId = "";
    public ViewGroup container;
    public Activity activity;
    /**
     * Set by onADReceive and cleared by load, so each load lets one receipt through; volatile so a
     * write on one thread is seen on others.
     */
    public volatile boolean adReceived = false;
    /**
     * Set on the first onNoAD and never cleared in this file, so a no-ad error is reported at most
     * once per loader.
     */
    public volatile boolean adFailed = false;
    /**
     * Guards onADExposure so onAdShow fires once; nothing in this file clears it, so later loads
     * on the same loader don't report exposure again.
     */
    public volatile boolean exposed = false;

    public AdEventListener callback;
    /**
     * Null until initAd builds it and again after destroy; load reports error 105 while it is
     * null.
     */
    public FnGdtBannerAd bannerAd;
    public AdBean adBean;

    /**
     * Handed to FnGdtBannerAd in initAd; each callback reads loader state through the static
     * accessors below.
     */
    public final FnUnifiedBannerADListener listener = new FnUnifiedBannerADListener() {

        @Override
        public void onADClicked() {
            LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADClicked");
            if (getCallback(BannerAdLoader.this) != null) {
                getCallback(BannerAdLoader.this).onAdClick(getAdBean(BannerAdLoader.this));
            }
        }

        @Override
        public void onADCloseOverlay() {
            LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADCloseOverlay");
        }

        @Override
        public void onADClosed() {
            LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADClosed");
            if (getCallback(BannerAdLoader.this) != null) {
                getCallback(BannerAdLoader.this).onAdReward(getAdBean(BannerAdLoader.this));
            }
            // Drops bannerAd, so until initAd runs again a load reports error 105.
            destroyAd(BannerAdLoader.this);
        }

        @Override
        public void onADExposure() {
            // A repeated exposure from the channel returns here without logging or a second
            // onAdShow.
            if (isExposed(BannerAdLoader.this)) return;
            setExposed(BannerAdLoader.this, true);
            LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADExposure");
            if (getCallback(BannerAdLoader.this) != null) {
                getCallback(BannerAdLoader.this).onAdShow(getAdBean(BannerAdLoader.this));
            }
        }

        @Override
        public void onADLeftApplication() {
            LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay() {
            LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADOpenOverlay");
        }

        @Override
        public void onADReceive() {
            // Without a container the banner can't be shown, so error 109 is reported with a last
            // argument of false and the received flag stays unset, letting a later receipt try
            // again.
            if (getContainer(BannerAdLoader.this) == null) {
                getNotifier(BannerAdLoader.this).reportError(
                        getAdBean(BannerAdLoader.this).getChannelNumber(),
                        getAdsId(BannerAdLoader.this),
                        getAdBean(BannerAdLoader.this).getThirdAppId(),
                        getAdBean(BannerAdLoader.this).getThirdAdsId(),
                        109,
                        ErrorFormatter.formatError(getAdBean(BannerAdLoader.this).getChannelName(),
                                getAdBean(BannerAdLoader.this).getChannelNumber(),
                                109, "ad show view container error"),
                        false);
                return;
            }
            // Only the first receipt since load is handled; later ones are ignored.
            if (!isReceived(BannerAdLoader.this)) {
                LogUtil.logDebugTaggedSimple(getLogTag(BannerAdLoader.this), "onADReceive");
                setReceived(BannerAdLoader.this, true);
                // The reporter decides whether this slot may show; when it refuses, the banner
                // isn't attached but the eCPM below is still recorded.
                if (getChecker(BannerAdLoader.this).canShow(
                        getAdBean(BannerAdLoader.this).getChannelNumber(),
                        getAdsId(BannerAdLoader.this),
                        getAdBean(BannerAdLoader.this).getThirdAppId(),
                        getAdBean(BannerAdLoader.this).getThirdAdsId())) {
                    // Clears whatever the container held so only this banner is shown in it.
                    getContainer(BannerAdLoader.this).removeAllViews();
                    getContainer(BannerAdLoader.this).addView(getBannerAd(BannerAdLoader.this).banner,
                            buildLayoutParamsFor(BannerAdLoader.this, getActivity(BannerAdLoader.this)));
                    if (getCallback(BannerAdLoader.this) != null) {
                        getCallback(BannerAdLoader.this).onAdClose(getAdBean(BannerAdLoader.this));
                    }
                }
                // The eCPM is recorded only when the reporter is a BaseAdLoader, together with the
                // slot id, the AdBean and this loader.
                if (getStrategy(BannerAdLoader.this) instanceof BaseAdLoader) {
                    getReporter(BannerAdLoader.this).updateAdRecord(getBannerAd(BannerAdLoader.this).banner.getECPM(),
                            getAdsId(BannerAdLoader.this), getAdBean(BannerAdLoader.this), BannerAdLoader.this);
                }
            }
        }

        @Override
        public void onNoAD(int errorCode, String msg) {
            // Error 107 is reported once, with the channel's own code and message in the text and
            // a last argument of true; the banner is destroyed on every call.
            if (!isFailed(BannerAdLoader.this)) {
                setFailed(BannerAdLoader.this, true);
                getErrorReporter(BannerAdLoader.this).reportError(
                        getAdBean(BannerAdLoader.this).getChannelNumber(),
                        getAdsId(BannerAdLoader.this),
                        getAdBean(BannerAdLoader.this).getThirdAppId(),
                        getAdBean(BannerAdLoader.this).getThirdAdsId(),
                        107,
                        ErrorFormatter.formatError(getAdBean(BannerAdLoader.this).getChannelName(),
                                getAdBean(BannerAdLoader.this).getChannelNumber(),
                                errorCode, msg), true);
                LogUtil.logErrorEventTagged(getLogTag(BannerAdLoader.this),
                        new ResultInfo(107,
                                String.format("onNoAD: on ad error, %d, %s", errorCode, msg)));
            }
            destroyAd(BannerAdLoader.this);
        }

        @Override
        public void onRequest() {
            // Forwards the channel's request event as onAdLoad.
            if (getCallback(BannerAdLoader.this) != null) {
                getCallback(BannerAdLoader.this).onAdLoad(getAdBean(BannerAdLoader.this));
            }
        }
    };

    /**
     * version is accepted but not stored; nothing here touches the channel, so initAd must run
     * before load.
     */
    public BannerAdLoader(Activity activity, String appName,
                          String version, String appId, ViewGroup container,
                          String adsId,
                          AdBean adBean, AdEventListener callback) {
        this.logTag = appName;
        this.appId = appId;
        this.activity = activity;
        this.container = container;

        this.adsId = adsId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Builds the channel banner only when none exists, so repeated calls reuse it. If the
     * constructor throws, bannerAd stays null and load later reports 105. If init throws, the
     * object is kept even though init did not finish. Each failure is reported as code 106 with a
     * message naming the kind of exception, and this is returned in every case for chaining.
     */
    public BannerAdLoader initAd() {
        if (bannerAd == null) {
            try {
                bannerAd = new FnGdtBannerAd(activity, appId, adBean.getThirdAdsId(), listener);
                bannerAd.init();
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "No channel package at present " + e.getMessage()));
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "Channel interface error " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag, new ResultInfo(106,
                        "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), adsId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 106,
                                "api init error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(logTag,
                        new ResultInfo(106,
                                "class init error " + e.getMessage()));
            }
        }
        return this;
    }

    @Override
    public BannerAdLoader self() {
        showBanner();
        return this;
    }

    /**
     * Acts only when the reporter is a BaseAdLoader. A null container skips the attach, but the
     * callback still gets onAdClose; bannerAd must be non-null here.
     */
    public void showBanner() {
        if (reporter instanceof BaseAdLoader) {
            if (container != null) {
                container.removeAllViews();
                container.addView(bannerAd.banner, buildLayoutParams(activity));
            }
            if (callback != null) {
                callback.onAdClose(adBean);
            }
        }
    }

    /**
     * Static bridge so the listener can call the instance method on its loader.
     */
    public static FrameLayout.LayoutParams buildLayoutParamsFor(BannerAdLoader loader, Activity activity) {
        return loader.buildLayoutParams(activity);
    }

    /**
     * A second call does nothing because bannerAd is already null; initAd can then build a fresh
     * banner.
     */
    public final void destroy() {
        if (null != bannerAd) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Checks in order. An empty third-party ads id reports 107 with a last argument of true. An
     * existing banner clears adReceived and calls exec. A missing banner reports 105 with a last
     * argument of false. Only adReceived is reset, so failure and exposure stay latched from
     * earlier loads.
     */
    public BannerAdLoader load() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(),
                    adsId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 107,
                            "adId empty error"),
                    true);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(107,
                            "adId empty error"));
        } else if (bannerAd != null) {
            adReceived = false;
            bannerAd.exec();
        } else {
            reporter.reportError(adBean.getChannelNumber(),
                    adsId, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(), 105,
                            "ad api object null"),
                    false);
            LogUtil.logErrorEventTagged(logTag,
                    new ResultInfo(105, "ad adpi object null"));
        }
        return this;
    }

    /**
     * Width copies the layout width of the container's root view. Height is screen width divided
     * by 6.4 and rounded, so a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, rounded to 169.
     * Needs a non-null container whose root view has layout params.
     */
    public final FrameLayout.LayoutParams buildLayoutParams(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(container.getRootView().getLayoutParams().width,
                Math.round(screenSize.x / 6.4f));
        return params;
    }

    /**
     * These setters return the value written so a call can sit inside an expression.
     */
    public static boolean setFailed(BannerAdLoader loader, boolean value) {
        loader.adFailed = value;
        return value;
    }

    public static boolean setExposed(BannerAdLoader loader, boolean value) {
        loader.exposed = value;
        return value;
    }

    public static boolean setReceived(BannerAdLoader loader, boolean value) {
        loader.adReceived = value;
        return value;
    }

    public static boolean isFailed(BannerAdLoader loader) {
        return loader.adFailed;
    }

    public static boolean isExposed(BannerAdLoader loader) {
        return loader.exposed;
    }

    public static boolean isReceived(BannerAdLoader loader) {
        return loader.adReceived;
    }

    /**
     * Static reads of loader fields, used throughout the listener.
     */
    public static AdBean getAdBean(BannerAdLoader loader) {
        return loader.adBean;
    }

    public static FnGdtBannerAd getBannerAd(BannerAdLoader loader) {
        return loader.bannerAd;
    }

    public static Activity getActivity(BannerAdLoader loader) {
        return loader.activity;
    }

    public static AdEventListener getCallback(BannerAdLoader loader) {
        return loader.callback;
    }

    /**
     * getStrategy, getReporter, getNotifier, getErrorReporter and getChecker all return the same
     * inherited reporter field.
     */
    public static AdLoadStrategy getStrategy(BannerAdLoader loader) {
        return loader.reporter;
    }

    public static AdLoadStrategy getReporter(BannerAdLoader loader) {
        return loader.reporter;
    }

    public static AdLoadStrategy getNotifier(BannerAdLoader loader) {
        return loader.reporter;
    }

    public static String getAdsId(BannerAdLoader loader) {
        return loader.adsId;
    }

    public static AdLoadStrategy getErrorReporter(BannerAdLoader loader) {
        return loader.reporter;
    }

    public static String getLogTag(BannerAdLoader loader) {
        return loader.logTag;
    }

    public static ViewGroup getContainer(BannerAdLoader loader) {
        return loader.container;
    }

    public static AdLoadStrategy getChecker(BannerAdLoader loader) {
        return loader.reporter;
    }

    /**
     * Lets the listener destroy the banner in the same static form as its other calls.
     */
    public static void destroyAd(BannerAdLoader loader) {
        loader.destroy();
    }
}
