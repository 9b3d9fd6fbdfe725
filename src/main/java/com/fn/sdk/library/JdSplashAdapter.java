/*
 * Wraps a JD splash ad for one AdBean. create builds the placement parameters and the JadSplash
 * through reflection, load starts fetching, and the listener turns SDK events into reporter and
 * SplashAdCallback calls. create must come before load; otherwise load reports code 105 and does
 * nothing. The splashAd field is shared by create, load, the listener and destroy. destroy
 * releases and nulls it, and the load-failure, render-failure and dismiss callbacks all call
 * destroy, so any later load needs create first. Failures are reported with the bean's channel and
 * ids and logged under the module id tag.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class JdSplashAdapter extends ChannelAdBase<JdSplashAdapter> {
    public Activity activity;
    public ViewGroup container;
    public SplashAdCallback callback;
    public String tag = "";
    public String source = "";
    public AdBean adBean;
    public JadSplash splashAd;

    public JdSplashAdapter(Activity activity, String moduleId, String adId, String channelPackage,
                           ViewGroup adContainer, String source, AdBean adBeanNew, SplashAdCallback callback) {
        tag = moduleId;
        this.activity = activity;
        container = adContainer;
        this.source = source;
        adBean = adBeanNew;
        this.callback = callback;
    }

    /**
     * Handed to the JadSplash constructor in create, so these callbacks fire only for an object
     * that create built.
     */
    public final JadListener adListener = new JadListener() {
        @Override
        public void onAdLoadSuccess() {
            LogUtil.logDebugTaggedSimple(tag, "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            LogUtil.logDebugTaggedSimple(tag, "onAdLoadFailed");
            // Releases and nulls splashAd before reporting, so a retry has to go through create
            // again.
            JdSplashAdapter.this.destroy();
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, message), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107,
                            String.format("onSplashAdFailToLoad: on ad error, %d, %s",
                                    107, message)));
        }

        @Override
        public void onAdRenderFailed(int code, String message) {
            LogUtil.logDebugTaggedSimple(tag, "onAdRenderFailed");
            JdSplashAdapter.this.destroy();
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, message), true);
            LogUtil.logErrorEventTagged(tag,
                    new ResultInfo(107,
                            String.format("onSplashAdFailToLoad: on ad error, %d, %s",
                                    107, message)));
        }

        @Override
        public void onAdRenderSuccess(View view) {
            LogUtil.logDebugTaggedSimple(tag, "onAdRenderSuccess");
            // The rendered view is added only when reporter.canShow approves this channel and ids.
            if (reporter.canShow(adBean.getChannelNumber(), source,
                    adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onAdFailed(adBean);
                }

                // splashAd may already be null here if destroy ran in the meantime; then the view
                // is not attached.
                if (splashAd != null) {
                    container.addView(view);
                }
            }
        }

        @Override
        public void onAdExposure() {
            LogUtil.logDebugTaggedSimple(tag, "onAdExposure");
            if (callback != null) {
                callback.onAdExposed(adBean);
            }
        }

        @Override
        public void onAdClicked() {
            LogUtil.logDebugTaggedSimple(tag, "onAdClicked");
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdDismissed() {
            // The SDK object is released before the close callback, so the callback sees splashAd
            // already null.
            destroy();
            LogUtil.logDebugTaggedSimple(tag, "onAdDismissed");
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }
    };

    @Override
    public JdSplashAdapter self() {
        return this;
    }

    /**
     * 加载广告
     *
     * @return self
     */
    public JdSplashAdapter load() {
        // An empty third-party ad id is reported and logged, and nothing is loaded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            106, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107,
                    "adId empty error"));
        } else {
            // Null when create was never called or its reflection step failed.
            if (splashAd != null) {
                if (callback != null) {
                    // The load callback fires before loadAd is requested, not after the ad
                    // arrives.
                    callback.onAdLoad(adBean);
                }
                splashAd.loadAd();
            } else {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                105, "ad api object null"), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(105,
                        "ad api object null"));
            }
        }

        return this;
    }

    /**
     * 创建广告
     *
     * @return self
     */
    public JdSplashAdapter create() {
        // The null check means repeated create calls keep the existing object until destroy clears
        // it.
        if (splashAd == null) {
            try {
                //获取高度
                int viewHeight = (int) ScreenUtils.px2dp(activity, container.getHeight());
                //获取宽度
                int viewWidth = ScreenUtils.getScreenWidth(activity);

                // The builder class name is built from JdSdkInfo.getPackageName(), and the
                // constructor is looked up with no parameter types.
                JadPlacementParams.Builder builder = (JadPlacementParams.Builder) findConstructor(String.format("%s.work.JadPlacementParams$Builder",
                        JdSdkInfo.getPackageName())).newInstance();
                builder.setPlacementId(adBean.getThirdAdsId());
                builder.setSize(viewWidth, viewHeight);
                builder.setTolerateTime(3.5f);
                builder.setSkipTime(5);
                builder.setSplashAdClickAreaType(2);
                JadPlacementParams build = builder.build();
                // The constructor is looked up by its Activity, JadPlacementParams and JadListener
                // parameter types and receives this adapter's listener.
                Constructor<?> constructor = findConstructor(String.format("%s.imp.splash.JadSplash", JdSdkInfo.getPackageName()), Activity.class, JadPlacementParams.class, JadListener.class);
                splashAd = (JadSplash) constructor.newInstance(activity, build, adListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "No channel package at present " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("No channel package at present " + e.getMessage())));
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "Channel interface error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("Channel interface error " + e.getMessage())));
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), source, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                106, "unknown error " + e.getMessage()), false);
                LogUtil.logErrorEventTagged(tag, new ResultInfo(106, ("unknown error " + e.getMessage())));
            }

        }

        return this;
    }

    /**
     * A second call finds splashAd null and does nothing.
     */
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }
}
