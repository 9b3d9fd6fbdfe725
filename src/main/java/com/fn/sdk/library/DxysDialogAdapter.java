/*
 * Connects a dialog ad, built by reflection, to the interstitial callback and the shared reporter.
 * createDialog builds an AdSdkDialog on the UI thread and binds dialogListener to it. load checks
 * the ad id and the dialog, signals ready and starts loading. The dialog then calls
 * dialogListener: onLoaded asks the reporter whether it may show and shows the dialog; show, click
 * and close are forwarded to the callback; errors go to the reporter. The dialog field is written
 * by the UI-thread task and read by load and by the listener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkDialog;
import pro.dxys.ad.listener.OnAdSdkDialogListener;

/**
 * Wraps the dialog ad for this channel. Build it with createDialog, then call load. Every load
 * and construction failure is reported through reporter, with 107 for an empty ad id or load
 * error, 105 for a missing dialog, and 106 for a failed construction.
 */
public class DxysDialogAdapter extends ChannelAdBase<DxysDialogAdapter> {

    public Activity activity;
    public AdBean adBean;
    public String adSlot="",tag="";

    /**
     * May be null; every use checks it first.
     */
    public InterstitialAdCallback callback;
    public AdSdkDialog dialog;


    /**
     * Only stores references. No dialog exists until createDialog runs.
     */
    public DxysDialogAdapter(Activity activity, String moduleTag, String channel, String sdkPackage,String adSlot, AdBean item, InterstitialAdCallback callback) {
        this.activity=activity;
        this.tag=moduleTag;
        this.adSlot=adSlot;
        this.adBean=item;
        this.callback=callback;
    }

    /**
     * Runs on the UI thread. From a background thread, createDialog's queued task runs before a
     * later load's task. From the UI thread, both run inline. If createDialog failed, dialog
     * stays null and this reports 105.
     */
    public DxysDialogAdapter load(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty ad id check comes first, so an existing dialog is not loaded when the
                // id is missing.
                if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
                    reporter.reportError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"), true);
                    LogUtil.logErrorEventTagged(tag, new ResultInfo(107, "adId empty error"));
                } else {
                    if (dialog != null) {

                        // onAdReady fires before dialog.load, so the callback sees ready before
                        // any listener event arrives.
                        if (callback != null) {
                            callback.onAdReady(adBean);
                        }
                        dialog.load();
                    } else {
                        reporter.reportError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false);
                        LogUtil.logErrorEventTagged(tag, new ResultInfo(105, "ad api object null"));
                    }
                }
            }
        });
        return this;
    }

    public DxysDialogAdapter createDialog(){
        // After the dialog is set, later calls return without queuing another construction.
        if(dialog==null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // loaded reflectively; the channel package may be missing
                        Constructor<?> ctor = findConstructor(String.format("%s.AdSdkDialog", DxysSdkInfo.getDomainName()), Activity.class, OnAdSdkDialogListener.class);
                        // Passing dialogListener routes every event of the new dialog back into
                        // this adapter.
                        dialog = (AdSdkDialog) ctor.newInstance(activity, dialogListener);
                    } catch (NoSuchMethodException ex) {
                        ex.printStackTrace();
                        reporter.reportError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                                106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                        106, "Channel interface error " + ex.getMessage()), false);

                    } catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                        reporter.reportError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                                106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                        106, "No channel package at present " + ex.getMessage()), false);
                    } catch (IllegalAccessException | InvocationTargetException | InstantiationException ex) {
                        ex.printStackTrace();
                        reporter.reportError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                                106, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                                        106, "unknown error " + ex.getMessage()), false);
                    }
                }
            });
        }
        return this;
    }

    /**
     * A final field, built when the adapter is constructed, so it exists before createDialog
     * passes it on. tag, adBean and callback are read when each event fires, not when the listener
     * is created.
     */
    public final OnAdSdkDialogListener dialogListener=new OnAdSdkDialogListener() {
        @Override
        public void onLoaded() {
            LogUtil.logDebugTaggedSimple(tag, "onLoaded");
            AdLoadStrategy adapter=reporter;
            // When canShow is false, the loaded dialog is not shown and no callback fires.
            if (adapter.canShow(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onAdFailed(adBean);
                }

                dialog.show();
            }
        }

        @Override
        public void onAdShow() {
            if (callback != null) {
                callback.onAdShown(adBean);
            }
        }

        @Override
        public void onAdClick() {
            if (callback != null) {
                callback.onAdClicked(adBean);
            }
        }

        @Override
        public void onAdClose() {
            if (callback != null) {
                callback.onAdClosed(adBean);
            }
        }

        @Override
        public void onError(String reason) {
            LogUtil.logDebugTaggedSimple(tag, "onAdLoadFailed");
            reporter.reportError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107, ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                            107, reason), true);
            LogUtil.logErrorEventTagged(tag, new ResultInfo(107, String.format("onNoAD: on ad error, %d, %s", 107, reason)));
        }
    };

    @Override
    public DxysDialogAdapter self() {
        return this;
    }
}
