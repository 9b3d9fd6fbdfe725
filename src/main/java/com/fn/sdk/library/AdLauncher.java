/*
 * Starts one ad load for a slot. It notifies an optional start listener, looks up the class
 * registered for the bean's channel number, and hands that class, along with the activity,
 * container, bean and callback, to SdkModuleInvoker. As a Runnable it can be posted to a thread or
 * handler, where run simply calls start.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

public class AdLauncher implements Runnable {
    public static interface StartListener {
        void onAdStart(String localSlotId, AdBean dataBean);
    }
    private Activity activity;
    private AdBean adBean;
    private StartListener startListener;
    private AdLoadStrategy reporter;
    private ViewGroup container = null;
    private AdLoadCallback callback;
    private String slotId = "";

    public AdLauncher(AdLoadStrategy reporter, String slotID, Activity activity, ViewGroup container,
                      AdBean adBean, AdStateTracker listener, AdLoadCallback callback) {
        this.activity = activity;
        this.adBean = adBean;
        this.reporter = reporter;
        this.container = container;
        this.callback = callback;
        slotId = slotID;
    }

    public final void start() {
        if (startListener != null) {
            startListener.onAdStart(slotId, adBean);
        }
        // The lookup is keyed by the channel number; the channel name is used only in the log line
        // below.
        Class<?> caller = ChannelSdkRegistry.sdkChannelMap.findClass(adBean.getChannelNumber());
        LogUtil.logErrorMessage(String.format("[%s] ad start [%s]", adBean.getChannelName(), slotId));
        SdkModuleInvoker.invokeSdkModule(reporter, caller, activity, slotId, container, adBean, callback);
    }

    @Override
    public void run() {
        start();
    }
}
