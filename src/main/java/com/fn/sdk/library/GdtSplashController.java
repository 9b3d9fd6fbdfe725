/*
 * Drives one GDT splash ad placement through the FnGdtSplashAd module. initAd builds and
 * initializes the module with adListener, and fetchAd then asks it to load an ad without showing
 * it. The listener forwards click, close and exposure to the SplashAdCallback, reports a no-ad
 * result as error 107, and on load shows the ad in the container when the `canShow` check allows
 * it, then reports eCPM. Static getters let the anonymous listener read the controller's fields at
 * callback time. initAd must run before fetchAd or showSplash, since both do nothing while gdtAd
 * is null.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.gdt.listener.FnGdtSplashADListener;
import com.dormelor.gdt.moduleAd.FnGdtSplashAd;

import java.lang.reflect.InvocationTargetException;

public class GdtSplashController extends ChannelAdBase<GdtSplashController> {
    /**
     * Used as the log tag for every listener and error log entry.
     */
    public String tag = "";
    /**
     * Placement id, passed along with the third-party ids to every report and `canShow` check.
     */
    public String posId = "";
    public String appId = "";
    public Activity activity;
    public ViewGroup container;
    public AdBean adBean;
    /**
     * Stays null until initAd constructs the module; fetchAd and showSplash check it before use.
     */
    public FnGdtSplashAd gdtAd;
    //回调
    public SplashAdCallback callback;
    /**
     * Created once per controller. Each callback reads state through the static getters, so field
     * values set after construction are the ones used.
     */
    public final FnGdtSplashADListener adListener = new FnGdtSplashADListener() {
        @Override
        public void onADClicked() {
            LogUtil.logDebugTaggedSimple(getTag(GdtSplashController.this), "onADClicked");
            //回调
            if (getCallback(GdtSplashController.this) != null) {
                getCallback(GdtSplashController.this).onAdClicked(getAdBean(GdtSplashController.this));
            }
        }

        @Override
        public void onADDismissed() {
            LogUtil.logDebugTaggedSimple(getTag(GdtSplashController.this), "onADDismissed");
            //回调
            if (getCallback(GdtSplashController.this) != null) {
                getCallback(GdtSplashController.this).onAdClosed(getAdBean(GdtSplashController.this));
            }
        }

        @Override
        public void onADPresent() {
            // Presentation and countdown ticks are only logged; they never reach the callback.
            LogUtil.logDebugTaggedSimple(getTag(GdtSplashController.this), "onADPresent");
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            LogUtil.logErrorTaggedDebug(getTag(GdtSplashController.this), "onADTick:" + millisUntilFinished);
        }

        @Override
        public void onADExposure() {
            LogUtil.logDebugTaggedSimple(getTag(GdtSplashController.this), "onADExposure");
            //回调
            if (getCallback(GdtSplashController.this) != null) {
                getCallback(GdtSplashController.this).onAdExposed(getAdBean(GdtSplashController.this));
            }
        }

        @Override
        public void onRequest() {
        }

        @Override
        public void onADLoaded(long l) {
            LogUtil.logDebugTaggedSimple(getTag(GdtSplashController.this), "onADLoaded");
            // `canShow` receives the channel number, posId, third-party app id and third-party ad
            // id. Only when it returns true is the callback invoked and `showAd` called with the
            // container.
            if (getValidator(GdtSplashController.this).canShow(getAdBean(GdtSplashController.this).getChannelNumber(),
                    getPosId(GdtSplashController.this),
                    getAdBean(GdtSplashController.this).getThirdAppId(),
                    getAdBean(GdtSplashController.this).getThirdAdsId())) {

                //回调成功
                if (getCallback(GdtSplashController.this) != null) {
                    getCallback(GdtSplashController.this).onAdFailed(getAdBean(GdtSplashController.this));
                }

                getGdtAd(GdtSplashController.this).splashAD.showAd(getContainer(GdtSplashController.this));
            }

            //上报ecpm
            if (getChannel(GdtSplashController.this) instanceof BaseAdLoader) {
                getNotifier(GdtSplashController.this).updateAdRecord(getGdtAd(GdtSplashController.this).splashAD.getECPM(),
                        getPosId(GdtSplashController.this),
                        getAdBean(GdtSplashController.this),
                        GdtSplashController.this);
            }
        }

        @Override
        public void onNoAD(int code, String message) {
            // ErrorFormatter folds the channel's own code and message into the text of error 107.
            // The `true` flag passed here differs from the `false` used by the init and fetch
            // error reports.
            getReporter(GdtSplashController.this).reportErrorWithBean(getAdBean(GdtSplashController.this).getChannelNumber(), getPosId(GdtSplashController.this), getAdBean(GdtSplashController.this).getThirdAppId(),
                    getAdBean(GdtSplashController.this).getThirdAdsId(), 107,
                    ErrorFormatter.formatError(getAdBean(GdtSplashController.this).getChannelName(),
                            getAdBean(GdtSplashController.this).getChannelNumber(), code, message), true, getAdBean(GdtSplashController.this));
            LogUtil.logErrorEventTagged(getTag(GdtSplashController.this), new ResultInfo(107, String.format("onNoAD: on ad error, %d, %s", code, message)));
        }
    };

    /**
     * The constructor only stores its arguments; gdtAd is left null until initAd runs.
     */
    public GdtSplashController(Activity activity, String tag, String accountId, String appId, ViewGroup container, String posId, AdBean adBean, SplashAdCallback callback) {
        this.tag = tag;
        this.appId = appId;
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * These static accessors give the anonymous listener access to instance state. getReporter,
     * getValidator, getChannel and getNotifier all return the same reporter field.
     */
    public static String getTag(GdtSplashController controller) {
        return controller.tag;
    }

    public static SplashAdCallback getCallback(GdtSplashController controller) {
        return controller.callback;
    }

    public static AdBean getAdBean(GdtSplashController controller) {
        return controller.adBean;
    }

    public static String getPosId(GdtSplashController controller) {
        return controller.posId;
    }

    public static AdLoadStrategy getReporter(GdtSplashController controller) {
        return controller.reporter;
    }

    public static AdLoadStrategy getValidator(GdtSplashController controller) {
        return controller.reporter;
    }

    public static ViewGroup getContainer(GdtSplashController controller) {
        return controller.container;
    }

    public static FnGdtSplashAd getGdtAd(GdtSplashController controller) {
        return controller.gdtAd;
    }

    public static AdLoadStrategy getChannel(GdtSplashController controller) {
        return controller.reporter;
    }

    public static AdLoadStrategy getNotifier(GdtSplashController controller) {
        return controller.reporter;
    }

    /**
     * An empty third-party ad id is reported as error 105 and nothing is fetched; the log entry
     * uses 107. Nothing is fetched while gdtAd is null.
     */
    public GdtSplashController fetchAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportErrorWithBean(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "adId empty error"), false, adBean);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            if (gdtAd != null && gdtAd.splashAD != null) {
                // This only loads the ad. Display happens either in onADLoaded, after `canShow`
                // passes, or through showSplash.
                gdtAd.splashAD.fetchAdOnly();
            }
        }
        return GdtSplashController.this;
    }

    /**
     * If the FnGdtSplashAd constructor throws, gdtAd keeps its earlier value. If `init()` throws,
     * gdtAd already points to the new, uninitialized object. In both cases each listed exception
     * is reported as error 106 with its own message prefix, and the controller is still returned
     * for chaining.
     */
    public GdtSplashController initAd() {
        try {
            gdtAd = new FnGdtSplashAd(activity, appId, adBean.getThirdAdsId(), adListener);
            gdtAd.init();
        } catch (NoSuchMethodException e) {
            reporter.reportErrorWithBean(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (ClassNotFoundException e) {
            reporter.reportErrorWithBean(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            reporter.reportErrorWithBean(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
        } catch (InstantiationException e) {
            reporter.reportErrorWithBean(adBean.getChannelNumber(), posId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()), false, adBean);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "class init error " + e.getMessage()));
        }

        return GdtSplashController.this;
    }

    /**
     * Does nothing unless reporter is a BaseAdLoader and a splashAD exists.
     */
    public void showSplash() {
        if (reporter instanceof BaseAdLoader) {
            if (gdtAd == null || gdtAd.splashAD == null) {
                return;
            }
            gdtAd.splashAD.showAd(container);
        }
    }

    /**
     * Returning the controller also shows the splash, so each call to `self()` calls `showAd`
     * again.
     */
    @Override
    public GdtSplashController self() {
        showSplash();
        return this;
    }
}
