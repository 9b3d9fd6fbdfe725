package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tries the configured channels one at a time, each under its own timer, until one is requested or
 * all are used up.
 */
public class ChannelAdManager extends AdLoadStrategy {

    /**
     * The tag value is a fixed string, and the logs use it as it stands.
     */
    public static final String TAG = "com.fn.sdk.library.c6";

    public Intervalometer timer;
    public ExecutorService executor = Executors.newCachedThreadPool();

    public LinkedList<AdBean> adQueue = new LinkedList<>();

    public static Activity getActivity(ChannelAdManager manager) {
        return manager.activity;
    }

    public static AdStateTracker getDismissReporter(ChannelAdManager manager) {
        return manager.adStateTracker;
    }

    public static String getPlacement(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static AdStateTracker getEventReporter(ChannelAdManager manager) {
        return manager.adStateTracker;
    }

    public static String getTag() {
        return TAG;
    }

    public static ViewGroup getContainer(ChannelAdManager manager) {
        return manager.container;
    }

    public static AdLoadCallback getListener(ChannelAdManager manager) {
        return manager.adLoadParams;
    }

    public static ExecutorService getExecutor(ChannelAdManager manager) {
        return manager.executor;
    }

    public static String getSlotName(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static AdStateTracker getReporter(ChannelAdManager manager) {
        return manager.adStateTracker;
    }

    public static String getDismissSlot(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static boolean setSkipped(ChannelAdManager manager, boolean released) {
        manager.released = released;
        return released;
    }

    public static boolean setDone(ChannelAdManager manager, boolean released) {
        manager.released = released;
        return released;
    }

    public static boolean setRunning(ChannelAdManager manager, boolean available) {
        manager.available = available;
        return available;
    }

    public static String getSceneName(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static ChannelAdManager create() {
        return new ChannelAdManager();
    }

    public ChannelAdManager setAdList(final List<AdBean> list) {
        this.adList = list;
        return this;
    }

    public ChannelAdManager setSlotId(final String id) {
        this.slotId = id;
        return this;
    }


    /**
     * use for context
     *
     * @param activity Activity
     * @return a instances of this params
     */
    public ChannelAdManager setActivity(final Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * use for container
     *
     * @param view ad container
     * @return a instances of this params
     */
    public ChannelAdManager setContainer(final ViewGroup view) {
        this.container = view;
        return this;
    }

    /**
     * set timeout config  for ad request
     */
    public ChannelAdManager setTimeoutConfig(final StrategyParam config) {
        this.adConfig = config;
        return this;
    }

    /**
     * set ad adLoadParams
     */
    public ChannelAdManager setListener(final AdLoadCallback listener) {
        this.adLoadParams = listener;
        return this;
    }

    public ChannelAdManager setCallback(final ModuleAdQueue callback) {
        this.dispatchCallback = callback;
        return this;
    }

    /**
     * Each bean's priority becomes its position in adList. Channels with no registered SDK class
     * are skipped. When none remain, the adLoadParams gets 107 "no ad" and no thread starts.
     */
    public synchronized void start() {
        if (adStateTracker == null) {
            // adStateTracker is only set by the superclass constructor. Without it, nothing can be
            // tracked, so the method exits early.
            LogUtil.logErrorEventDebug(new ResultInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        this.available = true;
        this.errorLog = new StringBuffer();
        for (int i = 0; i < adList.size(); i++) {
            AdBean bean = (AdBean) adList.get(i);
            bean.setPriority(i);
            Class aClass = ChannelSdkRegistry.sdkChannelMap.findClass(bean.getChannelNumber());
            if (aClass == null) {
                LogUtil.logErrorEventDebug(new ResultInfo(105,
                        "no sdk config [" + bean.getChannelNumber() + "], continue"));
                continue;
            }
            adQueue.add(bean);

        }
        if (adQueue.size() == 0) {
            available = false;
            LogUtil.logErrorEventIf(new ResultInfo(107, "no ad"), true);
            if (null != adLoadParams)
                adLoadParams.onSuccess(adConfig.getRequestId(),
                        107, "no ad", adList);
        } else {
            ChannelAdManager manager = this;
            // The queue is processed on a new thread so the caller is not blocked by the polling
            // loop.
            new Thread(
                    () -> manager.processQueue()

            ).start();
        }
    }

    /**
     * This reruns start. adQueue is not cleared first, so any leftover beans stay queued.
     */
    public void restart() {
        start();
    }

    // Polls the queue until no channel is left to start, then reports timeout or errors
    private void processQueue() {
        // This busy-waits without sleeping. A new channel is popped only while released is false, and
        // each pop replaces the timer. When the queue is empty and released is false, the loop ends.
        while (this.available) {
            if (!adQueue.isEmpty()) {
                if (!released) {
                    setSkipped(this, true);
                    AdBean bean = adQueue.pop();
                    scheduleTimeout(bean);
                }
            } else {
                if (!released) {
                    available = false;
                }
                continue;
            }
        }
        // After the loop, a timeout takes priority over buffered errors. If there is neither,
        // nothing is reported from here.
        if (adStateTracker.hasRequested()) {
            LogUtil.logErrorEventDebug(new ResultInfo(141, "xxxx  get ad time out"));
            if (null != adLoadParams)
                adLoadParams.onSuccess(adConfig.getRequestId(), 141, "get ad time out", adList);
        } else {
            if (this.hasCachedAd()) {
                String message = this.errorLog.toString();
                if (null != this.adLoadParams) {
                    this.adLoadParams.onSuccess(adConfig.getRequestId(), 107, message, this.adList);
                }
            }
        }
    }

    public final synchronized void scheduleTimeout(AdBean adBean) {
        // A parallel timeout of 0 or less falls back to 5000 ms.
        long millis = adConfig.getParallelTimeOut() <= 0 ? 5000 : adConfig.getParallelTimeOut();
        timer = new Intervalometer(millis, new ChannelTimeoutListener(this, adBean, this)
        ).start();
    }
}
