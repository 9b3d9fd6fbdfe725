package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Starts a single channel directly through SdkModuleInvoker, with no queue or timeout.
 */
public class BiddingChannelAdStarter {

    public static final String TAG = "com.fn.sdk.library.d";

    public String tag = "";

    public Activity activity;
    public ViewGroup container;
    public AdBean adBean;
    public BaseAdLoader channelListener;
    public AdLoadCallback listener;

    /**
     * The reporter argument is accepted but not stored. adType becomes the tag passed on as the
     * scene.
     */
    public BiddingChannelAdStarter(BaseAdLoader listener, String adType, Activity manager, ViewGroup container,
                             AdBean data, AdStateTracker reporter, AdLoadCallback listener2) {
        activity = manager;
        adBean = data;
        channelListener = listener;
        this.container = container;
        this.listener = listener2;
        tag = adType;
    }

    public void start() {
        startAd();
    }

    public final void startAd() {
        LogUtil.logErrorWithTag(TAG,
                String.format("ad channelName [%s] ad start [%s]", adBean.getChannelName(), tag));
        // If the channel has no registered class, aClass is null and is passed on as is.
        Class aClass = ChannelSdkRegistry.sdkChannelMap.findClass(adBean.getChannelNumber());

        SdkModuleInvoker.invokeSdkModule(channelListener,
                aClass, activity, tag, container, adBean, listener);
    }
}
