/*
 * Runnable that hands one channel's SDK class to SdkModuleInvoker on the manager's executor,
 * pulling the activity, scene name, container, bean and listener from the manager held by the
 * timeout listener.
 */
package com.fn.sdk.library;

public class ChannelLoadTask implements Runnable {
    public final ChannelTimeoutListener timeoutListener;
    public final Class sdkClass;

    public ChannelLoadTask(final ChannelTimeoutListener listener, final Class sdkClass) {
        timeoutListener = listener;
        this.sdkClass = sdkClass;
    }

    @Override
    public void run() {
        SdkModuleInvoker.invokeSdkModule(timeoutListener.adManager,
                this.sdkClass, ChannelAdManager.getActivity(timeoutListener.manager), ChannelAdManager.getSceneName(timeoutListener.manager),
                ChannelAdManager.getContainer(timeoutListener.manager), timeoutListener.bean,
                ChannelAdManager.getListener(timeoutListener.manager));
    }

}
