/*
 * Bundles the inputs for one channel ad request and, when started, resolves the SDK class
 * registered for the bean's channel number and passes it, with the activity, container, bean,
 * listener and strategy, to SdkModuleInvoker.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public class ChannelAdStarter {

    public static final String TAG = "com.fn.sdk.library.b6";

    public AdLoadStrategy reporter;
    public Activity activity;
    public AdBean adBean;
    public AdLoadCallback listener;
    public ViewGroup container;
    public String channelName = "";//通道名称

    /**
     * The tracker argument is accepted but not kept in any field of this class.
     */
    public ChannelAdStarter(AdLoadStrategy reporter, String channelName, Activity activity, ViewGroup container, AdBean adBean, AdStateTracker tracker, AdLoadCallback listener) {

        this.activity = activity;
        this.adBean = adBean;
        this.reporter = reporter;
        this.container = container;
        this.listener = listener;
        this.channelName = channelName;

    }

    public final void startAd() {
        LogUtil.logErrorWithTag(TAG, String.format("ad channelName [%s] ad start [%s]", adBean.getChannelName(), channelName));
        // The lookup is keyed by channel number, while the log above shows the channel name.
        Class<?> sdkClass = ChannelSdkRegistry.sdkChannelMap.findClass(adBean.getChannelNumber());

        SdkModuleInvoker.invokeSdkModule(reporter, sdkClass, activity, channelName, container, adBean, listener);
    }

    public void start() {
        startAd();
    }

}
