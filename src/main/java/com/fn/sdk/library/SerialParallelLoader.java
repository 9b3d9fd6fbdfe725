/*
 * Loads ads group by group: the ad list is cut into groups of getStrategyExecNum() ads, groups run
 * one after another, and the ads inside a group start together on a cached thread pool. dispatch()
 * splits the list and starts a thread running runLoop, which pops the next group whenever loading
 * is false. loadGroup creates a fresh AdStateTracker and starts an Intervalometer whose
 * GroupCallback launches each ad and then watches the tracker. The loop ends when the tracker
 * reports a request or no group is left, and adLoadParams then gets success or time-out; loading,
 * available and adStateTracker are shared by these threads.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 穿行并行广告加载逻辑
 *
 */
public class SerialParallelLoader extends AdLoadStrategy {

    /**
     * 组编号
     */
    public AtomicInteger groupCounter = new AtomicInteger();

    /**
     * 定时器
     */
    public Intervalometer countdownTimer;

    /**
     * 线程池
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 待加载广告分组
     */
    public LinkedList<List<AdBean>> pendingGroups = new LinkedList<>();

    /**
     * 是否处于广告加载中
     */
    public volatile boolean loading;

    /**
     * 创建一个实例
     *
     */
    public static SerialParallelLoader create() {
        // Returns an unconfigured loader; the setters must supply adList, adConfig and
        // adStateTracker state before dispatch.
        return new SerialParallelLoader();
    }

    /**
     * Hook called at the end of every group's onFinish; it is empty here, so a subclass can
     * override it.
     */
    public void onDone() {}

    public void start() {
        dispatch();
    }

    public SerialParallelLoader setAdBeans(List<AdBean> adList) {
        this.adList = adList;
        return this;
    }

    public void dispatch() {
        // adStateTracker is set by the parent's initialisation; without it nothing loads and only a
        // debug log is written.
        if (adStateTracker != null) {
            available = true;
            // A new errorLog is started for every dispatch, and runLoop later passes its text to
            // onSuccess.
            errorLog = new StringBuffer();

            int quantity = adConfig.getStrategyExecNum();

            // With 5 ads and a quantity of 2 this gives the groups [0,1], [2,3] and [4].
            pendingGroups = splitIntoGroups(adList, quantity);

            int totalSize = pendingGroups.size();

            // An empty ad list gives no groups, so the request fails at once with 107 and no loop
            // thread is started.
            if (totalSize == 0) {
                available = false;
                // 未获取到目标ad参数组
                LogUtil.logErrorEventIf(new ResultInfo(107, "no ad"), true);
                if (adLoadParams != null) {
                    adLoadParams.onError("", 107, "no ad");
                }
            } else {
                // 启动一个线程，循环加载广告
                new Thread(() -> runLoop(totalSize)).start();
            }
        } else {
            LogUtil.logErrorEventDebug(new ResultInfo(105, "Not properly initialized, the constructor must be exec super()"));
        }
    }

    public SerialParallelLoader setListener(AdLoadCallback callback) {
        adLoadParams = callback;
        return this;
    }

    public SerialParallelLoader setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public SerialParallelLoader setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SerialParallelLoader setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public SerialParallelLoader setReporter(StrategyParam param) {
        adConfig = param;
        return this;
    }

    public SerialParallelLoader setCallback(ModuleAdQueue callback) {
        dispatchCallback = callback;
        return this;
    }

    /**
     * 根据每组数量，进行分组
     *
     * @param adList  待分组广告列表
     * @param quantity 每组数量
     * @return 分组后列表
     */
    public final LinkedList<List<AdBean>> splitIntoGroups(List<AdBean> adList, int quantity) {
        // Groups are subList views of adList, not copies; quantity must be at least 1, or start
        // never moves forward.
        LinkedList<List<AdBean>> groups = new LinkedList<>();

        // Throws if adList is null.
        int adSize = adList.size();

        LogUtil.logDebugTagged("", "quantity=>" + quantity + ",adSize=>" + adSize);

        int start = 0;

        while (start < adSize) {
            // The last group is cut at adSize: with adSize 5 and quantity 2, start runs 0, 2, 4
            // and the last group is subList(4, 5).
            int last = start + quantity;
            groups.add(adList.subList(start, last > adSize ? adSize : last));
            start = last;
        }

        return groups;
    }

    private void runLoop(int total) {
        while (available) {
            if (!pendingGroups.isEmpty()) {
                if (!loading) {
                    loading = true;
                    // Priority is the group's 1-based position: with 3 groups, popping the first
                    // leaves 2 in the queue, so priority = 3 - 2 = 1.
                    loadGroup(pendingGroups.pop(), total - pendingGroups.size());
                }
            } else {
                // available turns false here only when the queue is empty and no group is running;
                // onTick also clears it once the tracker reports a request.
                if (!loading) {
                    available = false;
                }
            }
        }

        // adStateTracker is now the last group's tracker, since loadGroup replaces it; no request
        // means the whole load times out with 141, and otherwise onSuccess runs only if isIdle()
        // is true.
        if (!adStateTracker.hasRequested()) {
            // 超时未出现成功和失败回调
            LogUtil.logErrorEventDebug(new ResultInfo(141, "get ad time out"));
            if (adLoadParams != null) {
                adLoadParams.onError(adConfig.getRequestId(), 141, "get ad time out");
            }
        } else if (isIdle()) {
            String sAdRealChannel = errorLog.toString();

            if (adLoadParams != null) {
                adLoadParams.onSuccess(adConfig.getRequestId(), 110, sAdRealChannel, adList);
            }
        }
    }

    /**
     * 加载一组广告
     *
     * @param group    广告对象列表
     * @param priority 优先级序列
     */
    public final void loadGroup(List<AdBean> group, int priority) {
        groupCounter.getAndIncrement();

        LogUtil.logDebugTagged("", "[" + groupCounter + "] start");

        // initState runs under the loader's lock before the previous group's tracker is replaced;
        // StartAdTask reads loader.adStateTracker when it runs, so it gets this group's tracker.
        initState();

        String groupTag = String.format("SerialPlusParallel[%d]", groupCounter.get());

        adStateTracker = new AdStateTracker();

        AdEntryHolder entryHolder = new AdEntryHolder();

        int quantity = group.size();

        // A parallel time-out of 0 or below falls back to 5000 ms; e.g. getParallelTimeOut() = -1
        // gives a group window of 5000 ms.
        long timeout = adConfig.getParallelTimeOut() <= 0 ? 5000 : adConfig.getParallelTimeOut();

        GroupCallback groupCallback = new GroupCallback(this, groupTag, quantity, group, priority, entryHolder, this);

        // The timer delivers its onStart, onTick and onFinish calls to groupCallback; loadGroup
        // itself returns at once.
        countdownTimer = new Intervalometer(timeout, groupCallback).start();
    }

    /**
     * 线程安全的初始化
     */
    @Override
    public synchronized void initState() {
        // synchronized, so only one thread at a time resets the parent's shared state.
        super.initState();
    }

    /**
     * 分组回调
     */
    class GroupCallback implements TimerListener {

        private final SerialParallelLoader loader;

        private final String tag;

        /**
         * Number of ads in this group; onStart launches that many, and onTick treats the group as
         * settled once dismissedCount reaches it.
         */
        private final int concurrency;

        private final List adList;

        /**
         * Stamped onto every AdBean of the group before it starts.
         */
        private final int priority;

        private final AdEntryHolder entryHolder;

        private final SerialParallelLoader owner;

        public GroupCallback(SerialParallelLoader loader, String tag, int concurrency, List adList, int priority, AdEntryHolder entryHolder, SerialParallelLoader owner) {
            this.loader = loader;
            this.tag = tag;
            this.concurrency = concurrency;
            this.adList = adList;
            this.priority = priority;
            this.entryHolder = entryHolder;
            this.owner = owner;
        }

        @Override
        public void onStart() {
            LogUtil.logDebugTagged(tag, String.format("start index:[%d], concurrent size:[%d] ", groupCounter.get(), concurrency));

            for (int i = 0; i < concurrency; i++) {
                AdBean adBean = (AdBean) adList.get(i);

                adBean.setPriority(priority);

                if (adBean != null) {
                    // Each started ad is registered in entryHolder so that onFinish can mark it as
                    // timed out.
                    entryHolder.add(loader.slotId, adBean);

                    // 加入线程执行
                    loader.executor.execute(new StartAdTask(this, adBean));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            StringBuilder sb = new StringBuilder();

            if (loader.adStateTracker != null && entryHolder != null) {
                // Once the tracker reports a request, the timer stops and available is cleared,
                // which ends runLoop on its next pass.
                if (loader.adStateTracker.hasRequested()) {
                    loader.countdownTimer.stop();
                    loader.available = false;
                }

                int rLen = loader.adStateTracker.dismissedCount();

                LogUtil.logDebugTagged("", "rLen=>" + rLen);

                // When every ad has been dismissed, e.g. 3 dismissals with a concurrency of 3, the
                // timer stops and loading is cleared so runLoop can pop the next group.
                if (loader.adStateTracker.dismissedCount() >= concurrency) {
                    loader.countdownTimer.stop();
                    loader.loading = false;
                }
            } else {
                // Without a tracker or an entry holder the group ends at once.
                loader.countdownTimer.stop();
                loader.loading = false;
            }

            sb.append(String.format("group [%d] wait  Time is left [%d]ms, data ", groupCounter.get(), millisUntilFinished));

            LogUtil.logErrorTaggedDebug(tag, sb.toString());
        }

        @Override
        public void onFinish() {
            // 分组超时后，未到达请求，均为超时
            if (entryHolder != null && entryHolder.getEntries().size() > 0) {
                int len = entryHolder.getEntries().size();

                for (int i = 0; i < len; i++) {
                    AdEntryHolder.AdEntry entry = (AdEntryHolder.AdEntry) entryHolder.getEntries().get(i);

                    // Each registered entry is logged as a 141 time-out and marked dismissed on
                    // the tracker with its channel, slot and third-party ids.
                    loader.appendError(entry.getAdBean().getChannelName(), 141, "ad time out");

                    loader.adStateTracker.markDismissed(entry.getAdBean().getChannelNumber(), loader.slotId, entry.getAdBean().getThirdAppId(), entry.getAdBean().getThirdAdsId());
                }
            }

            // Clearing loading lets runLoop move on to the next group after a timeout.
            loader.loading = false;
            loader.loading = false;
            loader.onDone();
        }

        /**
         * 广告条目启动任务
         */
        class StartAdTask implements Runnable {

            private final GroupCallback groupCallback;
            /**
             * The AdBean this task starts; the launcher gets the loader's slot, activity,
             * container, current tracker and callback.
             */
            private final AdBean level;

            public StartAdTask(GroupCallback groupCallback, AdBean level) {
                this.groupCallback = groupCallback;
                this.level = level;
            }

            @Override
            public void run() {
                LogUtil.logDebugNoTag(String.format("start ad:[%s]", level.channelNumber));
                LogUtil.logDebugTagged("", String.format("start ad:[%s]", level.channelNumber));
                // AdLauncher runs in the calling pool thread; the owner passed on is the
                // SerialParallelLoader itself.
                new AdLauncher(groupCallback.owner, loader.slotId, loader.activity, loader.container, level, loader.adStateTracker, loader.adLoadParams).run();
            }
        }
    }
}
