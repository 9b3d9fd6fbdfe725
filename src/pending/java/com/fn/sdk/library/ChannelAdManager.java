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
public class ChannelAdManager extends AdReporter2 {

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
        return manager.stateTracker;
    }

    public static String getPlacement(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static AdStateTracker getEventReporter(ChannelAdManager manager) {
        return manager.stateTracker;
    }

    public static String getTag() {
        return TAG;
    }

    public static ViewGroup getContainer(ChannelAdManager manager) {
        return manager.container;
    }

    public static AdLoadCallback getListener(ChannelAdManager manager) {
        return manager.listener;
    }

    public static ExecutorService getExecutor(ChannelAdManager manager) {
        return manager.executor;
    }

    public static String getSlotName(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static AdStateTracker getReporter(ChannelAdManager manager) {
        return manager.stateTracker;
    }

    public static String getDismissSlot(ChannelAdManager manager) {
        return manager.slotId;
    }

    public static boolean setSkipped(ChannelAdManager manager, boolean done) {
        manager.done = done;
        return done;
    }

    public static boolean setDone(ChannelAdManager manager, boolean done) {
        manager.done = done;
        return done;
    }

    public static boolean setRunning(ChannelAdManager manager, boolean running) {
        manager.running = running;
        return running;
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
     * @param a Activity
     * @return a instances of this params
     */
    public ChannelAdManager setActivity(final Activity a) {
        this.activity = a;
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
        this.requestParams = config;
        return this;
    }

    /**
     * set ad listener
     */
    public ChannelAdManager setListener(final AdLoadCallback l) {
        this.listener = l;
        return this;
    }

    public ChannelAdManager setCallback(final ModuleAdQueue callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each bean's priority becomes its position in adList. Channels with no registered SDK class
     * are skipped. When none remain, the listener gets 107 "no ad" and no thread starts.
     */
    public synchronized void start4() {
        if (stateTracker == null) {
            // stateTracker is only set by the superclass constructor. Without it, nothing can be
            // tracked, so the method exits early.
            LogUtil.logErrorEventDebug(new ResultInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        this.running = true;
        this.messageBuffer = new StringBuffer();
        for (int i = 0; i < adList.size(); i++) {
            AdBean bean = adList.get(i);
            bean.setPriority(i);
            Class aClass = SdkInitManager2.sdkChannelMap.get(bean.getChannelNumber());
            if (aClass == null) {
                LogUtil.logErrorEventDebug(new ResultInfo(105,
                        "no sdk config [" + bean.getChannelNumber() + "], continue"));
                continue;
            }
            adQueue.add(bean);

        }
        if (adQueue.size() == 0) {
            running = false;
            LogUtil.logErrorEventIf(new ResultInfo(107, "no ad"), true);
            if (null != listener)
                listener.onSuccess(requestParams.getRequestId(),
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
     * This reruns start4. adQueue is not cleared first, so any leftover beans stay queued.
     */
    public void restart() {
        start4();
    }

    // Polls the queue until no channel is left to start, then reports timeout or errors
    private void processQueue() {
        // This busy-waits without sleeping. A new channel is popped only while done is false, and
        // each pop replaces the timer. When the queue is empty and done is false, the loop ends.
        while (this.running) {
            if (!adQueue.isEmpty()) {
                if (!done) {
                    this.prepareNext();
                    AdBean bean = adQueue.pop();
                    scheduleTimeout(bean);
                }
            } else {
                if (!done) {
                    running = false;
                }
                continue;
            }
        }
        // After the loop, a timeout takes priority over buffered errors. If there is neither,
        // nothing is reported from here.
        if (isTimedOut()) {
            LogUtil.logErrorEventDebug(new ResultInfo(141, "xxxx  get ad time out"));
            if (null != listener)
                listener.onSuccess(requestParams.getRequestId(), 141, "get ad time out", adList);
        } else {
            if (this.hasError()) {
                String message = this.messageBuffer.toString();
                if (null != this.listener) {
                    this.listener.onSuccess(requestParams.getRequestId(), 107, message, this.adList);
                }
            }
        }
    }

    public final synchronized void scheduleTimeout(AdBean adBean) {
        // A parallel timeout of 0 or less falls back to 5000 ms.
        long millis = requestParams.getParallelTimeOut() <= 0 ? 5000 : requestParams.getParallelTimeOut();
        timer = new Intervalometer(millis, new ChannelTimeoutListener(this, adBean, this)
        ).start();
    }
}
