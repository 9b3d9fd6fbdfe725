/*
 * Timer callbacks that drive one channel's turn in ChannelAdManager's queue. On start the listener
 * runs the channel's SDK class on the manager's executor. On each tick it checks the tracker: once
 * the channel is requested, it stops the timer and clears available so processQueue leaves its
 * loop. When the channel is dismissed or the timer finishes, it clears released so processQueue
 * can pop the next bean.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public class ChannelTimeoutListener implements TimerListener {

    public final ChannelAdManager manager;
    public final AdBean bean;
    public final ChannelAdManager adManager;

    public ChannelTimeoutListener(final ChannelAdManager manager, final AdBean bean, final ChannelAdManager adManager) {
        this.manager = manager;
        this.bean = bean;
        this.adManager = adManager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A requested channel ends the whole wait, because setRunning(false) makes processQueue
        // exit and then check hasRequested.
        if (ChannelAdManager.getReporter(manager).isRequested(bean.getChannelName(),
                ChannelAdManager.getSlotName(manager), bean.getThirdAppId(), bean.getThirdAdsId())) {
            if (null != this.manager.timer) {
                this.manager.timer.stop();
            }
            ChannelAdManager.setRunning(manager, false);
        }
        if (ChannelAdManager.getDismissReporter(manager).isDismissed(bean.getChannelName(),
                ChannelAdManager.getDismissSlot(manager), bean.getThirdAppId(), bean.getThirdAdsId())) {
            this.manager.timer.stop();
            ChannelAdManager.setSkipped(manager, false);
        }
        HttpPostExecutor.log(bean.getChannelName(), String.format("wait  Time is left [%d]ms, data %s", millisUntilFinished, bean.toString()));
    }

    @Override
    public void onStart() {
        LogUtil.logErrorTaggedDebug(ChannelAdManager.getTag(),
                String.format("[%s] channel start", bean.getChannelName()));
        LogUtil.logDebugTagged("",
                String.format("[%s] channel start", bean.getChannelName()));
        // The class is looked up again here; start() only queued beans whose lookup returned a
        // class.
        Class aClass = ChannelSdkRegistry.sdkChannelMap.findClass(bean.getChannelNumber());
        ChannelAdManager.getExecutor(manager).execute(new ChannelLoadTask(this, aClass));
    }


    @Override
    public void onFinish() {
        LogUtil.logDebugTaggedSimple(bean.getChannelName(), "end ad timeout");
        ChannelAdManager.getEventReporter(manager).markShown(bean.getChannelName(),
                ChannelAdManager.getPlacement(manager), bean.getThirdAppId(), bean.getThirdAdsId());
        if (null != this.manager.timer) {
            this.manager.timer.stop();
        }
        // Clearing released lets processQueue pop the next bean and replace the timer.
        ChannelAdManager.setDone(manager, false);
    }
}
