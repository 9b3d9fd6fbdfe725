package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests every channel's ad at once on a cached thread pool, then waits until all channels have
 * settled or the timeout ends the wait.
 */
public class ParallelBidder extends BaseAdLoader {

    public static final String TAG = "com.fn.sdk.library.c";
    public ExecutorService executor = Executors.newCachedThreadPool();
    public Intervalometer timer;

    public void startBidding() {
        // running is set before the reporter check, so an early return leaves running true without
        // starting the waiting thread.
        this.running = true;
        errorLog = new StringBuffer();
        if (reporter == null) {
            LogUtil.logErrorEventDebug(new ResultInfo(105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        LogUtil.logErrorTaggedDebug(TAG, "start bidStrategyParallel");
        //每个渠道的广告并行请求
        if (adBeans != null && adBeans.size() > 0) {
            for (int i = 0, len = adBeans.size(); i < len; i++) {
                final AdBean adBean = adBeans.get(i);
                if (adBean != null) {
                    final ParallelBidder bidder = this;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ChannelAdStarter2 starter = new ChannelAdStarter2(bidder, orderId, activity, container, adBean, reporter, listener);
                            starter.start();
                        }
                    });
                }
            }
        }
        //当指定时间没有完成宣布结束
        long parallelTimeOut = config.getParallelTimeOut();
        // A timeout of zero or less from the config falls back to 5000 ms.
        long timeOutMi = parallelTimeOut <= 0 ? 5 * 1000L : parallelTimeOut;
        timer = new Intervalometer(timeOutMi, new TimerListener() {
            @Override
            public void onTick(long milliseconds) {
                LogUtil.logErrorTaggedDebug(TAG, String.format("wait time %d", milliseconds));
                // On each tick the wait ends once every bean is counted as requested, dismissed or
                // shown. For example, with 3 beans it ends when 1 + 1 + 1 = 3.
                if (adBeans.size() == reporter.requestedCount() + reporter.dismissedCount() + reporter.shownCount()) {
                    running = false;
                    if (timer != null)
                        timer.stop();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                running = false;
                if (timer != null)
                    timer.stop();
            }
        }).start();

        // The wait runs on its own thread, so startBidding returns right away.
        new Thread(this::awaitBidding).start();

    }

    /**
     * Polls every 100 ms until running is cleared, either by this loop, by the timer or by an
     * interrupt. Then it always delivers loadedAds, even if empty, and only after that reports the
     * collected error with code 110.
     */
    private void awaitBidding() {
        while (running) {
            if (reporter == null) {
                running = false;
                if (timer != null)
                    timer.stop();
                continue;
            }
            try {
                Thread.sleep(100);
                int retry = reporter.shownCount() + reporter.dismissedCount();
                // This loop counts only shown and dismissed results. Requested ones end the wait
                // only through the timer tick.
                if (retry >= adBeans.size()) {
                    running = false;
                    if (timer != null)
                        timer.stop();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                running = false;
                if (timer != null)
                    timer.stop();
            }
        }
        if (listener != null)
            listener.onLoaded(loadedAds);
        boolean isError = isError();
        LogUtil.logErrorTaggedDebug(TAG, "end bidStrategyParallel isError:" + isError);
        if (isError()) {
            String errorMessage = errorLog.toString();
            if (listener != null)
                listener.onError(config.getRequestId(), 110, errorMessage);
        }
    }

    public void start() {
        startBidding();
    }

    public static ParallelBidder create() {
        return new ParallelBidder();
    }

    public ParallelBidder setAdBeans(List<AdBean> adBeans) {
        this.adBeans = adBeans;
        return this;
    }

    public ParallelBidder setListener(AdLoadCallback listener) {
        this.listener = listener;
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


    public ParallelBidder setConfig(StrategyParam config) {
        this.config = config;
        return this;
    }

    public ParallelBidder setCallback(ModuleAdQueue callback) {
        this.callback = callback;
        return this;
    }


}
