/*
 * Loads and shows one interstitial ad through the FnGdtInterstitialAd wrapper and forwards its
 * events to an InterstitialAdCallback and to the inherited reporter. Callers run initAd first,
 * which builds the wrapper with adListener and turns class or method lookup failures into error
 * 106 reports; loadAd then checks the third-party ad id and calls exec. When an ad arrives,
 * onADReceive asks the reporter whether it may be shown and, if the reporter is a BaseAdLoader,
 * records the ad's eCPM with this loader. self and showIfReady give a later path that shows it on
 * the UI thread.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.gdt.listener.FnUnifiedInterstitialADListener;
import com.dormelor.gdt.moduleAd.FnGdtInterstitialAd;

import java.lang.reflect.InvocationTargetException;

/**
 * The type argument makes self() return this concrete loader.
 */
public class GdtInterstitialAdLoader extends ChannelAdBase<GdtInterstitialAdLoader>  {
    /**
     * Label passed to LogUtil with every event logged by this loader.
     */
    public String tag = "";
    public String appId = "";
    public String slotId = "";
    public Activity activity;
    public AdBean adBean;
    public InterstitialAdCallback callback;

    /**
     * Null until initAd succeeds; loadAd, showIfReady and the listener all read it.
     */
    public FnGdtInterstitialAd interstitialAd;

    /**
     * Only stores its arguments; appKey is not kept and nothing is requested until initAd and
     * loadAd run.
     */
    public GdtInterstitialAdLoader(Activity activity, String tag, String appKey, String appId, String slotId, AdBean adBean, InterstitialAdCallback callback) {
            this.activity = activity;
            this.tag = tag;
            this.appId = appId;
            this.slotId = slotId;
            this.adBean = adBean;
            this.callback = callback;
    }

    /**
     * Needs initAd to have run first; if interstitialAd is still null, a non-empty ad id leads to
     * no request and no report.
     */
    public GdtInterstitialAdLoader loadAd() {
            // A null or empty third-party ad id is reported as error 107 with the flag set to
            // true, and no request is made.
            if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        107, "adId empty error"
                    ),
                    true, adBean
                );
                LogUtil.logErrorEventIf(new ResultInfo(107, "adId empty error"), true);
                return this;
            }
            if (interstitialAd != null) {
                interstitialAd.exec();
            }
            return this;
        }

        // 初始化插屏广告
        public GdtInterstitialAdLoader initAd() {
            // The catch clauses show that the wrapper's constructor or init declares reflective
            // lookup exceptions, so missing channel classes or methods surface here at run time.
            try {
                interstitialAd = new FnGdtInterstitialAd(this.activity, this.appId, adBean.getThirdAdsId(), adListener);
                interstitialAd.init();
            } catch (NoSuchMethodException e) {
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "Channel interface error " + e.getMessage()
                    ),
                    false, adBean
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "Channel interface error " + e.getMessage()));
            } catch (ClassNotFoundException e) {
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "No channel package at present " + e.getMessage()
                    ),
                    false, adBean
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "unknown error " + e.getMessage()
                    ),
                    false, adBean
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        106, "class init error " + e.getMessage()
                    ),
                    false, adBean
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, "class init error " + e.getMessage()));
            }
            return this;
        }

        /**
         * Overridden so that asking the loader for itself also tries to show the ad.
         */
        @Override
        public GdtInterstitialAdLoader self() {
            showIfReady();
            return this;
        }

        /**
         * Shows only when the reporter is a BaseAdLoader and the wrapper holds a loaded
         * unifiedInterstitialAD; otherwise it does nothing.
         */
        public void showIfReady() {
            if (reporter instanceof BaseAdLoader) {
                if (interstitialAd != null && interstitialAd.unifiedInterstitialAD != null) {
                    // runOnUiThread makes show() run on the activity's main thread whichever
                    // thread calls this method.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.show();
                        }
                    });
                }
            }
        }

        /**
         * Created with the loader, before the constructor body runs, so it exists when initAd
         * hands it to the wrapper; it reads adBean, slotId, tag and callback only when an event
         * fires.
         */
        public final FnUnifiedInterstitialADListener adListener = new FnUnifiedInterstitialADListener() {
            @Override
            public void adApiError() {
                // Reported as error 105 with the flag false.
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        105, "ad api object null"
                    ),
                    false, adBean
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
            }

            @Override
            public void onNoAD(int code, String msg) {
                // The formatted text carries the channel's own code and message, while the report
                // code is always 107 with the flag true; for code 5004 and message "no fill" the
                // log reads "onNoAD: on ad error, 5004, no fill".
                reporter.reportErrorWithBean(
                    adBean.getChannelNumber(), slotId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(
                        adBean.getChannelName(), adBean.getChannelNumber(),
                        code, msg
                    ),
                    true, adBean
                );
                LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onNoAD: on ad error, %d, %s", Integer.valueOf(code), msg)));
            }


            @Override
            public void onADOpened() {
                LogUtil.logDebugTaggedSimple(tag, "onADOpened");
                // Every event handler checks callback for null, since the constructor accepts a
                // null callback.
                if (callback != null) {
                    callback.onAdDismissed(adBean);
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.logDebugTaggedSimple(tag, "onADExposure");
                if (callback != null) {
                    callback.onAdShown(adBean);
                }
            }

            @Override
            public void onADClicked() {
                LogUtil.logDebugTaggedSimple(tag, "onADClicked");
                if (callback != null) {
                    callback.onAdClicked(adBean);
                }
            }

            // Only logged; neither the callback nor the reporter hears of it.
            @Override
            public void onADLeftApplication() {
                LogUtil.logDebugTaggedSimple(tag, "onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                LogUtil.logDebugTaggedSimple(tag, "onADClosed");

                if (callback != null) {
                    callback.onAdClosed(adBean);
                }
            }

            @Override
            public void onADReceive() {
                LogUtil.logDebugTaggedSimple(tag, "onADReceive");
                // A non-null unifiedInterstitialAD means the wrapper holds a loaded ad; without it
                // the event is reported as error 105 instead.
                if (interstitialAd.unifiedInterstitialAD != null) {
                    // The reporter decides whether this result may be shown at once; the eCPM
                    // record below is made either way.
                    if (reporter.canShow(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                        interstitialAd.show();
                    }
                    // Only a BaseAdLoader reporter receives the eCPM, slot id, bean and this
                    // loader.
                    if (reporter instanceof BaseAdLoader) {
                        ((BaseAdLoader) reporter).updateAdRecord(interstitialAd.unifiedInterstitialAD.getECPM(), slotId, adBean, GdtInterstitialAdLoader.this);
                    }
                } else {
                    reporter.reportErrorWithBean(
                        adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.formatError(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            105, "ad api object empty error"
                        ),
                        false, adBean
                    );
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object empty error"));
                }
            }

            // Render results are logged only; neither the reporter nor the callback is told.
            @Override
            public void onRenderSuccess() {
                LogUtil.logDebugTaggedSimple(tag, "onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                LogUtil.logDebugTaggedSimple(tag, "onRenderFail");
            }

            @Override
            public void onVideoCached() {
                LogUtil.logDebugTaggedSimple(tag, "onVideoCached");
                if (callback != null) {
                    callback.onAdFailed(adBean);
                }
            }

            // The wrapper's onRequest event reaches the callback as onAdReady with this loader's
            // bean.
            @Override
            public void onRequest() {
                if (callback != null) {
                    callback.onAdReady(adBean);
                }
            }
        };
}
