/*
 * Runs one parallel bidding round over adList. Each non-null bean is started on a cached thread
 * pool through a BiddingChannelAdStarter that reports back to this instance, while an
 * Intervalometer and a separate waiting thread end the round. These threads share the inherited
 * available flag, the adStateTracker counts and the timer. The setters are chained after create
 * and before start; adConfig and adList are read during the round.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelBidder extends BaseAdLoader {

    public static final String TAG = "com.fn.sdk.library.c";
    public ExecutorService executor = Executors.newCachedThreadPool();
    public Intervalometer timer;

    public void startBidding() {
        // available is set before the adStateTracker check, so an early return leaves available true without
        // starting the waiting thread.
        this.available = true;
        // errorLog starts empty each round, and awaitBidding later reports its text.
        errorLog = new StringBuffer();
        if (adStateTracker == null) {
            LogUtil.logErrorEventDebug(new ResultInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        LogUtil.logErrorTaggedDebug(TAG, "start bidStrategyParallel");
        //每个渠道的广告并行请求
        if (adList != null && adList.size() > 0) {
            for (int i = 0, len = adList.size(); i < len; i++) {
                final AdBean adBean = (AdBean) adList.get(i);
                if (adBean != null) {
                    // The starter gets this instance as its strategy, so channel results come back
                    // to this bidder from the pool threads.
                    final ParallelBidder bidder = this;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            BiddingChannelAdStarter starter = new BiddingChannelAdStarter(bidder, orderId, activity, container, adBean, adStateTracker, adLoadParams);
                            starter.start();
                        }
                    });
                }
            }
        }
        //当指定时间没有完成宣布结束
        long parallelTimeOut = adConfig.getParallelTimeOut();
        // A timeout of zero or less from the adConfig falls back to 5000 ms.
        long timeOutMi = parallelTimeOut <= 0 ? 5 * 1000L : parallelTimeOut;
        // The timer ends the round at timeOutMi at the latest. onTick ends it earlier once the
        // requested, dismissed and shown counts together reach the bean count, for example three
        // beans with counts of 1, 1 and 1.
        timer = new Intervalometer(timeOutMi, new TimerListener() {
            @Override
            public void onTick(long milliseconds) {
                LogUtil.logErrorTaggedDebug(TAG, String.format("wait time %d", milliseconds));
                if (adList.size() == adStateTracker.requestedCount() + adStateTracker.dismissedCount() + adStateTracker.shownCount()) {
                    available = false;
                    if (timer != null)
                        timer.stop();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // On timeout, clearing available lets awaitBidding leave its loop and deliver what
                // was collected.
                available = false;
                if (timer != null)
                    timer.stop();
            }
        }).start();

        // Waiting runs on its own thread, so start returns at once. awaitBidding needs the timer
        // field already set so it can stop it.
        new Thread(this::awaitBidding).start();

    }

    /**
     * Polls every 100 ms until available is cleared, either by this loop, by the timer or by an
     * interrupt. Then it always delivers adRecords, even if empty, and only after that reports the
     * collected error with code 110.
     */
    private void awaitBidding() {
        while (available) {
            // Without a tracker the loop ends at once, because continue rechecks available, which
            // is now false.
            if (adStateTracker == null) {
                available = false;
                if (timer != null)
                    timer.stop();
                continue;
            }
            try {
                Thread.sleep(100);
                // Unlike onTick, this check counts only shown and dismissed entries. For example,
                // with four beans it ends when those two counts reach four.
                int retry = adStateTracker.shownCount() + adStateTracker.dismissedCount();
                if (retry >= adList.size()) {
                    available = false;
                    if (timer != null)
                        timer.stop();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                available = false;
                if (timer != null)
                    timer.stop();
            }
        }
        if (adLoadParams != null)
            adLoadParams.onListLoaded(adRecords);
        boolean isError = hasCachedAd();
        LogUtil.logErrorTaggedDebug(TAG, "end bidStrategyParallel isError:" + isError);
        if (hasCachedAd()) {
            String errorMessage = errorLog.toString();
            if (adLoadParams != null)
                adLoadParams.onError(adConfig.getRequestId(), 110, errorMessage);
        }
    }

    public void start() {
        startBidding();
    }

    /**
     * Factory for a fresh bidder with its own executor.
     */
    public static ParallelBidder create() {
        return new ParallelBidder();
    }

    public ParallelBidder setAdBeans(List<AdBean> adList) {
        this.adList = adList;
        return this;
    }

    /**
     * This listener gets the collected records and the final code 110 error from awaitBidding.
     */
    public ParallelBidder setListener(AdLoadCallback adLoadParams) {
        this.adLoadParams = adLoadParams;
        return this;
    }

    public ParallelBidder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }


    public ParallelBidder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ParallelBidder setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }


    public ParallelBidder setConfig(StrategyParam adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    public ParallelBidder setCallback(ModuleAdQueue callback) {
        this.dispatchCallback = callback;
        return this;
    }


}
