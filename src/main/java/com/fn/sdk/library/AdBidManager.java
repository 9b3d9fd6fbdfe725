/*
 * Runs one ad load through a single shared instance. Callers first store the activity, container,
 * ad list, action and callback with setup, and optionally a strategy with setBidStrategy. load
 * then normalizes the strategy and checks the action. startBidding passes everything to
 * ParallelBidder, or reports an error code through the callback. Because every field is public and
 * lives on the singleton, each call overwrites the state left by the previous one.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责广告数据的竞价操作
 */
public class AdBidManager<T> {

    public AdLoadCallback callback;
    public ViewGroup container;
    public List<AdBean> ads = new ArrayList<>();

    public StrategyParam bidStrategy;
    public Activity activity;
    public String adAction = "";
    /**
     * Created lazily by getInstance and shared by every caller; it uses a raw type, so T is never
     * bound.
     */
    public static AdBidManager instance;

    /**
     * 获取实例对象
     */
    public static AdBidManager getInstance() {
        if (instance == null) instance = new AdBidManager();
        return instance;
    }

    /**
     * Returns this for chaining. It does not touch bidStrategy, so a strategy set for an earlier
     * load stays in effect until setBidStrategy is called again.
     */
    public AdBidManager setup(Activity activity, ViewGroup container, List<AdBean> ads, String adAction, AdLoadCallback callback) {
        this.activity = activity;
        this.container = container;
        this.ads = ads;
        this.adAction = adAction;
        this.callback = callback;
        return this;
    }

    public ModuleAdQueue bidder;

    /**
     * 开始竞价
     */
    public final void startBidding() {
        // A fresh queue replaces the previous one on each call, even when the ad list turns out to
        // be empty.
        bidder = new ModuleAdQueue();
        // Requires bidStrategy to be non-null; load guarantees this, but a direct call does not.
        LogUtil.logErrorEvent(new ResultInfo(140, "load ad bidStrategy way:[" + bidStrategy.getStrategyWay() + "], execNum:[" + bidStrategy.getStrategyExecNum() + "]"));
        if (ads == null || ads.size() == 0) {
            LogUtil.logErrorEventIf(new ResultInfo(107, "no ad data"), true);
            if (callback != null) callback.onError(bidStrategy.getRequestId(), 107, "no ad data");
            return;
        }
        LogUtil.logErrorEvent(new ResultInfo(140, "load ad bidStrategy ad size:[" + ads.size() + "]"));
        // adAction is passed as the order id, and the new queue is passed as the bidder's
        // callback.
        ParallelBidder.create()
                .setCallback(bidder)
                .setOrderId(adAction)
                .setConfig(bidStrategy)
                .setActivity(activity)
                .setContainer(container)
                .setAdBeans(ads)
                .setListener(callback).start();
    }

    /**
     * 广告执行策略
     *
     * @param bidStrategy 策略
     * @return this
     */
    public AdBidManager setBidStrategy(StrategyParam bidStrategy) {
        this.bidStrategy = bidStrategy;
        return this;
    }


    /**
     * Synchronized on the shared instance, so two loads do not normalize the strategy at the same
     * time.
     */
    public synchronized void load() {
        if (bidStrategy == null) {
            bidStrategy = new StrategyParam();
            bidStrategy.setStrategyWay(2);
            bidStrategy.setStrategyExecNum(1);
        }

        // Clamps the exec count: 0 becomes 1, 5 with 3 ads becomes 3, and 2 with an empty list
        // becomes 0, after which startBidding reports 107. With a null list, only the lower bound
        // is applied.
        if (bidStrategy.getStrategyExecNum() <= 0) {
            bidStrategy.setStrategyExecNum(1);
        } else if (ads != null && bidStrategy.getStrategyExecNum() > ads.size()) {
            bidStrategy.setStrategyExecNum(ads.size());
        }
        // Only action types accepted by AdTypeValidator start bidding; any other action reports
        // 121 with the request id.
        if (AdTypeValidator.isKnownAdType(adAction)) startBidding();
        else {
            LogUtil.logErrorEventDebug(new ResultInfo(121, "unknown ad action"));
            if (callback != null)
                callback.onError(bidStrategy.getRequestId(), 121, "unknown ad action");
        }
    }
}
