/*
 * Drives one splash ad from an AdSdkSplash that is built by reflection. createSplashAd()
 * constructs it bound to the activity, the container and adListener, and loadAd() then starts the
 * load on the UI thread. adListener maps SDK events to SplashAdCallback calls. When onAdLoaded
 * arrives inside the bidding window, it posts show() to the UI thread. sceneId and adBean identify
 * the slot in every reporter.reportError call, and the SDK's final onComplete separates a skip
 * from a failure.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkSplash;
import pro.dxys.ad.listener.OnAdSdkSplashListener;

/**
 * Splash loader for the dxys channel; the SDK class is built by reflection so a missing SDK is
 * reported as 106 instead of crashing.
 */
public class DxysSplashAdapter extends ChannelAdBase<DxysSplashAdapter> {
    /**
     * tag labels log entries only.
     */
    public String tag = "";
    public Activity activity;
    /**
     * container is passed to the SDK constructor, so the ad is drawn into this view group.
     */
    public ViewGroup container;
    public SplashAdCallback callback;
    public AdSdkSplash splashAd;
    public AdBean adBean;
    /**
     * sceneId is the slot key passed to every reporter call.
     */
    public String sceneId = "";
    /**
     * The scenId parameter is unused; sceneId is the one stored.
     */
    public DxysSplashAdapter(Activity activity, String tag, String appId,
                           String scenId, ViewGroup container,
                           String sceneId, AdBean adBean,
                           SplashAdCallback callback) {
        this.tag = tag;
        this.activity = activity;
        this.container = container;
        this.sceneId = sceneId;
        this.adBean = adBean;
        this.callback = callback;
    }
    @Override
    public DxysSplashAdapter self() {
        return this;
    }

    /**
     * Call createSplashAd first; if it failed, splashAd is null and this reports 105 instead of
     * loading.
     */
    public DxysSplashAdapter loadAd() {
        // adBean must be non-null here, because getThirdAdsId is read without a check.
        if(TextUtils.isEmpty(adBean.getThirdAdsId())){
            // The outer code is 107, while the formatted message carries 106.
            reporter.reportError(adBean.getChannelNumber(),sceneId,adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(),
                            adBean.getChannelNumber(),106,"adId empty error"),true);
            LogUtil.logErrorEventTagged(tag,new ResultInfo(107,"adId empty error"));
        }else{
            if (splashAd != null) {
                // onAdLoad fires before load() on the UI thread, so listeners see the attempt even
                // if the SDK then fails.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null){
                            callback.onAdLoad(adBean);
                        }
                        // load() runs in the same Runnable after onAdLoad, so the two always
                        // happen in this order.
                        splashAd.load();
                    }
                });
            }else{
                // Reached when createSplashAd was not called or failed. Nothing is loaded, and the
                // error carries false as its last flag, like the 106 errors.
                reporter.reportError(adBean.getChannelNumber(),sceneId,adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(),105,"ad api object null"),false);
                LogUtil.logErrorEventTagged(tag,new ResultInfo(105, "ad api object null"));
            }
        }
        return this;
    }

    /**
     * Each reflection failure is printed, reported and logged as 106, and leaves splashAd null, so
     * that loadAd() then reports 105.
     */
    public DxysSplashAdapter createSplashAd() {
        // Repeat calls reuse the first instance and never rebuild it.
        if(splashAd == null) {
            Constructor constructor = null;
            try {
                // Class name is the domain from DxysSdkInfo plus ".AdSdkSplash"; the constructor
                // must take Context, ViewGroup and the listener in that order.
                constructor = findConstructor(String.format("%s.AdSdkSplash",DxysSdkInfo.getDomainName()),
                        Context.class, ViewGroup.class, OnAdSdkSplashListener.class);
                // The cast requires the class that was found to be AdSdkSplash or a subclass of
                // it.
                splashAd = (AdSdkSplash) constructor.newInstance(activity,container,adListener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(),sceneId,adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(),106,"No channel package at present " + e.getMessage()),false);
                LogUtil.logErrorEventTagged(tag,new ResultInfo(106, "No channel package at present " + e.getMessage()));

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(),sceneId,adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(),106,"Channel interface error " + e.getMessage()),false);
                LogUtil.logErrorEventTagged(tag,new ResultInfo(106, "Channel interface error " + e.getMessage()));
            }catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelNumber(),sceneId,adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(),106,"unknown error " + e.getMessage()),false);
                LogUtil.logErrorEventTagged(tag,new ResultInfo(106, "unknown error " + e.getMessage()));
            }
        }
        return this;
    }

    /**
     * Built once per adapter and handed to the constructor in createSplashAd. callback may be
     * null, and every use of it checks for that.
     */
    public final OnAdSdkSplashListener adListener = new OnAdSdkSplashListener() {
        @Override
        public void onAdClick() {
            if(callback!=null){
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtil.logDebugFromObject(tag,"onAdRenderSuccess");
            // Only a load that is still inside the bidding time window is rendered and shown; late
            // loads are dropped silently.
            boolean isValidTimeBid = reporter.canShow(adBean.getChannelNumber(), sceneId,
                    adBean.getThirdAppId(), adBean.getThirdAdsId());
            if (isValidTimeBid) {
                if(callback!=null){
                    callback.onAdFailed(adBean);
                }
                // show() is posted with runOnUiThread, so it runs on the UI thread whatever thread
                // delivered onAdLoaded.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // splashAd is checked again inside the Runnable because the Runnable runs
                        // later than the canShow check.
                        if (splashAd != null) {
                            splashAd.show();
                        }
                    }
                });
            }
        }

        @Override
        public void onAdShow() {
            if (callback != null) {
                callback.onAdExposed(adBean);
            }
        }

        @Override
        public void onComplete(Boolean isSkip, String info) {
            Log.e("xxxxx","onComplete: =>"+isSkip+",s=>"+info);
            // The SDK ends with onComplete; a skip counts as a close, anything else as load
            // failure 107 with the SDK's info text.
            if (isSkip) {
                if (callback != null) {
                    callback.onAdClosed(adBean);
                }
            } else {
                LogUtil.logDebugFromObject(tag,"onAdLoadFailed");
                // Both the outer code and the inner code are 107 here, unlike loadAd's empty-id
                // case. info goes unchanged into the report and the log.
                reporter.reportError(adBean.getChannelNumber(), sceneId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(),
                                adBean.getChannelNumber(), 107,info), true);
                LogUtil.logErrorEventTagged(tag,new ResultInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, info)));
            }
        }
    };
}
