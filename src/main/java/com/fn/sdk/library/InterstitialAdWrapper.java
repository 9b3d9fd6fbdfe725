/*
 * Wraps an interstitial loader from a channel package. createLoader creates the package's
 * InterstitialAdLoader class by reflection, passing the activity. loadInterstitial then gives the
 * loader a slot built from the bean's third-party ads id, attaches load and interaction listeners,
 * and starts loading. createLoader must run first, because loadInterstitial does nothing when
 * loader is null. Load results go to the reporter, and clicks, shows and closes are forwarded to
 * the callback with the same AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.InterstitialAdLoader;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class InterstitialAdWrapper extends ChannelAdBase<InterstitialAdWrapper> {
    public Activity activity;
    public String tag = "";
    public String packageName = "";
    public String requestId = "";
    public AdBean adBean;
    public InterstitialAdCallback listener;
    /**
     * Stays null until createLoader succeeds; every reflection failure leaves it null.
     */
    public InterstitialAdLoader loader;

    public InterstitialAdWrapper(Activity activity, String tag, String slotId, String packageName, String requestId, AdBean bean, InterstitialAdCallback listener) {
        this.activity = activity;
        this.tag = tag;
        this.packageName = packageName;
        this.requestId = requestId;
        this.adBean = bean;
        this.listener = listener;
    }

    public InterstitialAdWrapper loadInterstitial() {
        // An empty third-party ads id is reported as 107 with the last flag true, and nothing is
        // loaded even if a loader exists.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            // ad id is empty
            // return default data
            reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
        } else {
            if (loader != null) {
                loader.setAdSlot(new AdSlot.Builder().slotId(adBean.getThirdAdsId()).slotType(AdSlotType.INTERSTITIAL).build());
                loader.setAdLoadListener(new AdLoadListener() {
                    @Override
                    public void loadSuccess() {
                        LogUtil.logDebugTaggedSimple(tag, "loadSuccess");
                        // The reporter decides whether this result may still be shown. When it
                        // says no, the listener is not called and the ad is not shown.
                        if (!reporter.canShow(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            return;
                        }

                        if (listener != null) {
                            listener.onAdFailed(adBean);
                        }

                        // show runs only if the loader reports that it is ready.
                        if (loader.isReadyToShow()) {
                            loader.show();
                        }
                    }

                    @Override
                    public void loadFail(String code, String msg) {
                        LogUtil.logDebugFromObject(tag, new ResultInfo(107, String.format("loadFail: on ad error, %s, %s", code, msg)));
                        // Load failures are reported with code 107, with the channel's own code
                        // and message placed in the formatted text.
                        reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, String.format("code:%s,msg:%s", code, msg)), true);
                    }
                });
                // Attached before loadAd so that the show, click and close events of this load
                // reach interactListener.
                loader.setAdInteractListener(interactListener);
                if (listener != null) {
                    listener.onAdReady(adBean);
                }
                loader.loadAd();
            }
        }

        return this;
    }

    public InterstitialAdWrapper createLoader(){
        // Creates the loader at most once; later calls keep the existing one.
        if(loader == null){
            try {
                // For example, packageName "a.b" gives the class name "a.b.InterstitialAdLoader",
                // which must have a constructor taking a Context.
                String className = String.format("%s.%s", packageName, "InterstitialAdLoader");
                Constructor constructor = findConstructor(className, Context.class);
                loader = (InterstitialAdLoader) constructor.newInstance(activity);
            } catch (NoSuchMethodException e) {
                // Every reflection failure is reported as 106 with the last flag false. The
                // message text tells a missing constructor, a missing class and any other
                // instantiation error apart.
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false);
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelNumber(), requestId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false);
            }
        }
        return this;
    }

    @Override
    public InterstitialAdWrapper self() {
        return this;
    }

    /**
     * Shared by every load of this wrapper. Each event is logged under tag and, when a listener
     * exists, forwarded with adBean.
     */
    public final InterstitialAdLoader.AdInteractListener interactListener = new InterstitialAdLoader.AdInteractListener() {
        @Override
        public void onClicked() {
            LogUtil.logDebugTaggedSimple(tag, "onClicked");
            if (listener != null) {
                listener.onAdClicked(adBean);
            }
        }

        @Override
        public void onShowed() {
            LogUtil.logDebugTaggedSimple(tag, "onShowed");
            if (listener != null) {
                listener.onAdShown(adBean);
            }
        }

        @Override
        public void onClosed() {
            LogUtil.logDebugTaggedSimple(tag, "onClosed");
            if (listener != null) {
                listener.onAdClosed(adBean);
            }
        }

        @Override
        public void onAction(int i, int i1) {
            // Action events are only logged, with both integers printed as given.
            LogUtil.logDebugTaggedSimple(tag, String.format("onAction: %d, %d", i, i1));
        }
    };
}
