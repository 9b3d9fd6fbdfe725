/*
 * Starts every ad in a list at once and waits for them under a timeout. start submits one
 * ChannelAdStarter per non-null bean to a cached thread pool, starts an Intervalometer for the
 * parallel timeout, then hands the waiting to a background thread that polls the state tracker.
 * The shared available flag ties these together: the timer's onFinish, the poll loop's completion
 * check and an interrupt can each clear it. Once it is false, the waiting thread checks
 * hasCachedAd and may call adLoadParams.onError with code 110. The setters store the inputs the
 * run reads and return this for chaining.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelStrategy extends AdLoadStrategy {
    public static final String TAG = "com.fn.sdk.library.a6";

    /**
     * 并行分发
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The timer is kept in a field so that onFinish and waitForCompletion can stop the countdown;
     * each start replaces it.
     */
    public Intervalometer timer;

    /**
     * @return StrategyParallel
     */
    public static ParallelStrategy create() {
        return new ParallelStrategy();
    }

    /**
     * Marks the run active and clears earlier errors before the adStateTracker check, so an
     * uninitialized instance still ends up with available true.
     */
    public void start() {
        available = true;
        errorLog = new StringBuffer();

        if (null == adStateTracker) {
            LogUtil.logErrorEventDebug(new ResultInfo(
                    105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        LogUtil.logErrorTaggedDebug(TAG, "start StrategyParallel");
        // A null or empty list starts no ad, but the timer and the waiting thread are still
        // created.
        if (null != adList && adList.size() > 0) {
            int adMaxPos = adList.size();
            // adBean is a new local in each loop pass, so each submitted task captures its own
            // bean.
            List<AdBean> finalAdList = adList;
            for (int pos = 0; pos < adMaxPos; pos++) {
                AdBean adBean = finalAdList.get(pos);
                if (null != adBean) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new ChannelAdStarter(
                                    ParallelStrategy.this, slotId, activity, container, adBean, adStateTracker, adLoadParams)
                                    .start();
                        }
                    });
                }
            }
        }

        // 构建定时器
        long waitTime = adConfig.getParallelTimeOut() <= 0 ? 5000L : adConfig.getParallelTimeOut();
        // A timeout of zero or less falls back to 5000 ms. For example, getParallelTimeOut() of 0
        // gives 5000L, and 3000 gives 3000L.
        timer = new Intervalometer(waitTime, new TimerListener() {
            @Override
            public void onTick(long remainingTime) {
                // Logs the remaining time on each tick.
                LogUtil.logErrorTaggedDebug(TAG, String.format("wait time %d", remainingTime));
            }

            @Override
            public void onFinish() {
                // Clearing available on timeout is what ends the polling loop in
                // waitForCompletion.
                available = false;
                if (null != timer) {
                    timer.stop();
                }
            }

            @Override
            public void onStart() {

            }
        }).start();

        // Waiting happens on its own thread so start returns at once.
        new Thread(this::waitForCompletion).start();
    }

    /**
     * Runs start again, which resets available and errorLog and submits every ad in the list
     * again.
     */
    public void restart() {
        start();
    }

    public ParallelStrategy setAds(List<AdBean> adList) {
        this.adList = adList;
        return this;
    }

    public ParallelStrategy setCallback(AdLoadCallback callback) {
        this.adLoadParams = callback;
        return this;
    }

    public ParallelStrategy setAdId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public ParallelStrategy setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ParallelStrategy setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    /**
     * Stores the StrategyParam that start reads for the timeout and waitForCompletion reads for
     * the request id.
     */
    public ParallelStrategy setListener(StrategyParam adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    /**
     * Stores the ModuleAdQueue in dispatchCallback.
     */
    public ParallelStrategy setConfig(ModuleAdQueue dispatchCallback) {
        this.dispatchCallback = dispatchCallback;
        return this;
    }

    private void waitForCompletion() {
        while (available) {
            // A missing adStateTracker ends the loop on the next pass instead of spinning.
            if (null == adStateTracker) {
                available = false;
                if (null != timer) {
                    timer.stop();
                }
                continue;
            }
            try {
                Thread.sleep(100);
                // The loop polls every 100 ms. It stops once the shown count plus the dismissed
                // count reaches the list size; for example, 2 shown and 1 dismissed out of 3 ads
                // ends the wait and stops the timer.
                if (adStateTracker.shownCount() + adStateTracker.dismissedCount() >= adList.size()) {
                    available = false;
                    if (null != timer) {
                        timer.stop();
                    }
                }
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
                // An interrupt ends the waiting the same way as completion, by clearing available
                // and stopping the timer.
                available = false;
                if (null != timer) {
                    timer.stop();
                }
            }
        }
        boolean isError = hasCachedAd();
        LogUtil.logErrorTaggedDebug(TAG, "end StrategyParallel isError:" + isError);
        // Errors go to adLoadParams with code 110 only after the loop ends, whether by completion,
        // timeout or interrupt.
        if (hasCachedAd()) {
            // The message is whatever was collected in errorLog during the run, and onError is
            // skipped when no callback was set.
            String errMsg = errorLog.toString();
            if (null != adLoadParams)
                adLoadParams.onError(adConfig.getRequestId()
                        , 110, errMsg);
        }
    }
}
