package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts every configured ad source at once on a pooled executor and waits until all have shown or
 * dismissed, or the timer runs out.
 */
public class ParallelStrategy extends AdReporter2 {
    public static final String TAG = "com.fn.sdk.library.a6";

    /**
     * 并行分发
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public Intervalometer timer;

    /**
     * @return StrategyParallel
     */
    public static ParallelStrategy create() {
        return new ParallelStrategy();
    }

    /**
     * Marks the run active and clears earlier errors before the adStatus check, so an
     * uninitialized instance still ends up with isRunning true.
     */
    public void start2() {
        isRunning = true;
        errorBuffer = new StringBuffer();

        if (null == adStatus) {
            LogUtil.logErrorEventDebug(new ResultInfo(
                    105, "Not properly initialized, the constructor must be exec super()"));
            return;
        }
        LogUtil.logErrorTaggedDebug(TAG, "start StrategyParallel");
        if (null != adList && adList.size() > 0) {
            int adMaxPos = adList.size();
            List<AdBean> finalAdList = adList;
            // Null entries are skipped but still count toward adList.size(), which the completion
            // check compares against.
            for (int pos = 0; pos < adMaxPos; pos++) {
                AdBean adBean = finalAdList.get(pos);
                if (null != adBean) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new ChannelAdStarter(
                                    ParallelStrategy.this, adId, activity, container, adBean, adStatus, loadCallback)
                                    .start();
                        }
                    });
                }
            }
        }

        // 构建定时器
        long waitTime = requestParams.getParallelTimeOut() <= 0 ? 5000L : requestParams.getParallelTimeOut();
        timer = new Intervalometer(waitTime, new TimerListener() {
            @Override
            public void onTick(long remainingTime) {
                LogUtil.logErrorTaggedDebug(TAG, String.format("wait time %d", remainingTime));
            }

            @Override
            public void onFinish() {
                // Clearing isRunning on timeout is what ends the polling loop in
                // waitForCompletion.
                isRunning = false;
                if (null != timer) {
                    timer.stop();
                }
            }

            @Override
            public void onCancel() {

            }
        }).start();

        // Waiting happens on its own thread so start2 returns at once.
        new Thread(this::waitForCompletion).start();
    }

    /**
     * Runs the full start again, replacing the error buffer and timer.
     */
    public void restart() {
        start2();
    }

    public ParallelStrategy setAds(List<AdBean> adList) {
        this.adList = adList;
        return this;
    }

    public ParallelStrategy setCallback(AdLoadCallback callback) {
        this.loadCallback = callback;
        return this;
    }

    public ParallelStrategy setAdId(String adId) {
        this.adId = adId;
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

    public ParallelStrategy setListener(StrategyParam requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public ParallelStrategy setConfig(ModuleAdQueue adQueue) {
        this.adQueue = adQueue;
        return this;
    }

    /**
     * Polls every 100 ms; for example three ads finish once shown plus dismissed reaches 3.
     */
    private void waitForCompletion() {
        while (isRunning) {
            // A missing adStatus ends the loop on the next pass instead of spinning.
            if (null == adStatus) {
                isRunning = false;
                if (null != timer) {
                    timer.stop();
                }
                continue;
            }
            try {
                Thread.sleep(100);
                if (adStatus.shownCount() + adStatus.dismissedCount() >= adList.size()) {
                    isRunning = false;
                    if (null != timer) {
                        timer.stop();
                    }
                }
            } catch (InterruptedException ignored) {
                ignored.printStackTrace();
                isRunning = false;
                if (null != timer) {
                    timer.stop();
                }
            }
        }
        boolean isError = isError();
        LogUtil.logErrorTaggedDebug(TAG, "end StrategyParallel isError:" + isError);
        // Errors go to loadCallback with code 110 only after the loop ends, whether by completion,
        // timeout or interrupt.
        if (isError()) {
            String errMsg = errorBuffer.toString();
            if (null != loadCallback)
                loadCallback.onError(requestParams.getRequestId()
                        , 110, errMsg);
        }
    }
}
