/*
 * Picks and starts an ad-loading strategy for a list of ad entries. Callers fill the shared loader
 * through configure and setStrategy, then call load. load defaults and clamps the strategy's exec
 * count, checks the action against known ad types and hands off to loadAds. loadAds resets the
 * per-load ModuleAdQueue and starts a ParallelStrategy, a SerialParallelLoader or a
 * ChannelAdManager, each given the same activity, container, action, list and callback. destroy
 * later works on that queue, so it has an ad to dispatch only after loadAds has run and an ad has
 * reached the queue.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdLoader<T> {
    /**
     * Created lazily by getInstance and shared by every caller; fields set by one caller stay
     * until the next configure or setStrategy overwrites them.
     */
    public static AdLoader instance;

    public Activity activity;

    public ViewGroup container;

    public String action = "";

    public AdLoadCallback callback;

    /**
     * Replaced with a fresh queue at the start of every loadAds; destroy reads the last ad from
     * it.
     */
    public ModuleAdQueue strategyState;

    /**
     * Null until setStrategy is called; load then substitutes way 2 with exec count 1, while
     * loadAds and destroy read it without a null check.
     */
    public StrategyParam strategy;

    /**
     * configure replaces this list with the caller's, which may be null; loadAds treats null and
     * empty alike.
     */
    public List<AdBean> adList = new ArrayList<>();

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader<>();
        }
        return instance;
    }

    /**
     * Leaves strategy untouched, so a strategy set earlier survives reconfiguration; returns this
     * for chaining.
     */
    public AdLoader configure(Activity activity, ViewGroup container, List<AdBean> adList, String action, AdLoadCallback callback) {
        this.activity = activity;
        this.container = container;
        this.adList = adList;
        this.action = action;
        this.callback = callback;
        return this;
    }

    public final void loadAds() {
        // A new queue per call drops whatever the previous load left behind.
        strategyState = new ModuleAdQueue();
        LogUtil.logErrorEvent(new ResultInfo(140, "load ad strategy way:[" + strategy.getStrategyWay() + "], execNum:[" + strategy.getStrategyExecNum() + "]"));

        // With no entries, error 107 goes to the callback with the strategy's request id and no
        // loader is started.
        if (adList == null || adList.size() == 0) {
            LogUtil.logErrorEventIf(new ResultInfo(107, "no ad data"), true);

            if (callback != null) {
                callback.onError(strategy.getRequestId(), 107, "no ad data");
            }
        } else {
            LogUtil.logErrorEvent(new ResultInfo(140, "load ad strategy ad size:[" + adList.size() + "]"));

            // Way 1 with several ads runs in parallel; way 1 with one ad, way 2 and any other
            // value all go through loadWithStrategy, unknown values logging a fallback first.
            // Example: way 1 with 3 ads starts ParallelStrategy, way 1 with 1 ad does not.
            switch (strategy.getStrategyWay()) {
                case 1:
                    if (adList.size() > 1) {
                        ParallelStrategy.create()
                                .setConfig(strategyState)
                                .setAdId(action)
                                .setListener(strategy)
                                .setActivity(activity)
                                .setContainer(container)
                                .setAds(adList)
                                .setCallback(callback).restart();
                    } else {
                        loadWithStrategy(strategyState, strategy, activity, action, container, adList, callback);
                    }
                    break;
                case 2:
                    loadWithStrategy(strategyState, strategy, activity, action, container, adList, callback);
                    break;
                default:
                    LogUtil.logErrorEventIf(
                            new ResultInfo(140, "no ad strategy, use default strategy way:["
                                    + strategy.getStrategyWay() + "], execNum:[" + strategy.getStrategyExecNum() + "]"), true);

                    loadWithStrategy(strategyState, strategy, activity, action, container, adList, callback);
                    break;
            }
        }
    }

    /**
     * Chooses by the already clamped exec count: above 1 starts a SerialParallelLoader, otherwise
     * a ChannelAdManager. Example: exec count 3 with 2 ads was clamped to 2 by load, so the
     * serial-parallel path runs; with 1 ad the count becomes 1 and ChannelAdManager runs.
     */
    public final void loadWithStrategy(ModuleAdQueue strategyState, StrategyParam strategy, Activity activity, String action,
                                       ViewGroup container, List<AdBean> ads, AdLoadCallback callback) {
        if (strategy.getStrategyExecNum() > 1) {
            SerialParallelLoader.create()
                    .setSlotId(action)
                    .setCallback(strategyState)
                    .setReporter(strategy)
                    .setActivity(activity)
                    .setContainer(container)
                    .setAdBeans(ads)
                    .setListener(callback)
                    .start();
        } else {
            ChannelAdManager.create()
                    .setCallback(strategyState)
                    .setSlotId(action)
                    .setTimeoutConfig(strategy)
                    .setActivity(activity)
                    .setContainer(container)
                    .setAdList(ads)
                    .setListener(callback)
                    .restart();
        }

    }

    /**
     * If the queue holds a last ad it is dispatched and the queue cleared; if the queue exists but
     * is empty the callback gets error 112. strategy is non-null here because strategyState is
     * only created inside loadAds, which load reaches after filling strategy.
     */
    public synchronized void destroy() {
        if (strategyState != null) {
            if (strategyState.peekLastAd() != null) {
                strategyState.peekLastAd().dispatch();
                strategyState.clear();
            } else {
                if (callback != null) {
                    callback.onError(strategy.getRequestId(), 112, "ad was no load, please reload ad.");
                }
            }
        } else {
            Log.e("xxxx", "12321321");
        }
    }

    public AdLoader setStrategy(StrategyParam strategy) {
        this.strategy = strategy;
        return this;
    }

    /**
     * Synchronized so the strategy fix-up and the start of loading do not interleave with destroy.
     */
    public synchronized void load() {
        /**
         * 策略控制
         */
        if (strategy == null) {
            strategy = new StrategyParam();
            strategy.setStrategyWay(2);
            strategy.setStrategyExecNum(1);
        }

        // Keeps the exec count between 1 and the list size. Example: count 5 with 3 ads becomes 3,
        // count 0 becomes 1; count 2 with an empty list becomes 0, and loadAds then reports no ad
        // data.
        if (strategy.getStrategyExecNum() <= 0) {
            strategy.setStrategyExecNum(1);
        } else if (adList != null && strategy.getStrategyExecNum() > adList.size()) {
            strategy.setStrategyExecNum(adList.size());
        }
        // An unrecognized action stops here with error 121 and nothing is loaded.
        if (AdTypeValidator.isKnownAdType(action)) {
            loadAds();
        } else {
            LogUtil.logErrorEventDebug(new ResultInfo(121, "unknown ad action"));
            if (callback != null) {
                callback.onError(strategy.getRequestId(), 121, "unknown ad action");
            }
        }
    }
}
