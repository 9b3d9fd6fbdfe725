/*
 * Holds one channel's request data and hands it to SdkModuleInvoker, together with the adapter
 * class registered for the channel number. Nothing happens until start() is called, and all fields
 * are public and read at that moment.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Starts a single channel directly through SdkModuleInvoker, with no queue or timeout.
 */
public class BiddingChannelAdStarter {

    /**
     * A fixed tag for the start log line, separate from the per-instance tag that carries the ad
     * type.
     */
    public static final String TAG = "com.fn.sdk.library.d";

    public String tag = "";

    public Activity activity;
    public ViewGroup container;
    public AdBean adBean;
    public BaseAdLoader bidder;
    public AdLoadCallback listener;

    /**
     * The tracker argument is accepted but not stored. adType becomes the tag passed on as the
     * scene.
     */
    public BiddingChannelAdStarter(BaseAdLoader bidder, String adType, Activity activity, ViewGroup container,
                             AdBean data, AdStateTracker tracker, AdLoadCallback listener) {
        this.activity = activity;
        adBean = data;
        this.bidder = bidder;
        this.container = container;
        this.listener = listener;
        tag = adType;
    }

    public void start() {
        startAd();
    }

    /**
     * Reads the static ChannelSdkRegistry.sdkChannelMap, which is null until a ChannelSdkRegistry
     * is constructed and empty until its init(Context) has registered classes.
     */
    public final void startAd() {
        LogUtil.logErrorWithTag(TAG,
                String.format("ad channelName [%s] ad start [%s]", adBean.getChannelName(), tag));
        // If the channel has no registered class, aClass is null and is passed on as is.
        Class aClass = ChannelSdkRegistry.sdkChannelMap.findClass(adBean.getChannelNumber());

        SdkModuleInvoker.invokeSdkModule(bidder,
                aClass, activity, tag, container, adBean, listener);
    }
}
