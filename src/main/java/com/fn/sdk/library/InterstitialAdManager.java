/*
 * Runs one interstitial request for an ad slot and turns every outcome into a callback on the
 * caller's FnInterstitialAdListener. load or loadAd stores the caller's inputs and calls
 * requestConfig. Its response, parsed or protobuf, goes to handleResponse, which picks bidding
 * through AdBidManager with biddingListener or the global path through AdLoader with
 * globalListener. The best bid is kept in bidResults and compared with global prices, and a dearer
 * global entry starts the global path. Events reach the listener as Handler messages: 1 cached, 2
 * open, 3 exposure, 4 click, 6 close, 7 error.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.api.interstitial.FnInterstitialAdListener;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterstitialAdManager extends BaseMessenger<FnInterstitialAdListener> {

    public static InterstitialAdManager instance;

    /**
     * Created on the first call, so the Handler below binds to that thread's Looper. All callers
     * share this one instance and its request state.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) instance = new InterstitialAdManager();
        return instance;
    }

    public Activity activity;
    public ViewGroup container;
    public String adSpaceId;
    public FnInterstitialAdListener listener;

    /**
     * Takes the caller's screen, slot and listener for this request, then fetches its strategy.
     */
    public void load(Activity activity, ViewGroup container, String adSpaceId, FnInterstitialAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adSpaceId = adSpaceId;
        this.listener = listener;
        // Clearing here stops hasCachedAd from delivering the winner of an earlier request.
        clearBidResults();
        requestConfig();
    }

    /**
     * Set by requestConfig's callbacks and read by requestBidding, requestGlobal and onListLoaded,
     * which all need it non-null.
     */
    public InterstitialRequestResponse response;
    public String orderId = "";
    public String strategyIdentifier = "";
    /**
     * Bid candidates sorted by onListLoaded; index 0 is the one hasCachedAd may deliver. Null
     * means there is no winner to fall back on.
     */
    public List<AdCandidate> bidResults;

    /**
     * Maps message codes to listener calls. Returning false lets Handler's own handleMessage run
     * as well.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) listener.onCached();
                    break;
                case 3:
                    if (listener != null) listener.onExposure();
                    break;
                case 6:
                    if (listener != null) listener.onClose();
                    break;
                case 4:
                    if (listener != null) listener.onClick();
                    break;
                case 2:
                    if (listener != null) listener.onOpen();
                    break;
                case 7:
                    // A code 7 message must carry an AdRequestError in obj; any other payload fails this
                    // cast.
                    AdRequestError errorHelper = (AdRequestError) msg.obj;
                    // The error text is wrapped in a fixed prefix and 【】 brackets before it
                    // reaches the caller.
                    String stringBuilder = "获取广告失败,请稍后重新获取【" + errorHelper.getMessage() + "】";
                    if (listener != null)
                        listener.onError(errorHelper.getCode(), stringBuilder, errorHelper.getRequestId());
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Handles callbacks for the global path and for config failures. Note the mapping: onAdFailed
     * sends code 1 (cached) and onAdDismissed sends code 2 (open).
     */
    public final InterstitialAdCallback globalListener = new InterstitialAdCallback() {
        @Override
        public void onAdReady(AdBean adBean) {
            ReportStore.saveAsync(adBean);
        }

        @Override
        public void onAdShown(AdBean adBean) {
            InterstitialReporter.dispatchEvent(1, new AdErrorInfo(adBean));
            // A shown global ad also reports the current bidResults under orderId, passing false
            // where the bidding path passes true.
            InterstitialReporter.reportBidding(orderId, bidResults, false);
            sendMessage(handler, 3, adBean);
            ReportStore.uploadPendingReports(activity);//展示时补传
        }

        @Override
        public void onAdClicked(AdBean adBean) {
            InterstitialReporter.dispatchEvent(3, new AdErrorInfo(adBean));
            sendMessage(handler, 4, adBean);
        }

        @Override
        public void onAdClosed(AdBean adBean) {
            sendMessage(handler, 6, adBean);
            ReportStore.uploadPendingReports(activity);//关闭时补传数据
        }

        @Override
        public void onAdFailed(AdBean adBean) {
            sendMessage(handler, 1, adBean);
        }

        @Override
        public void onAdDismissed(AdBean adBean) {
            sendMessage(handler, 2, adBean);
        }

        @Override
        public void onListLoaded(List<AdCandidate> adResponses) {
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            // A cached bid winner takes priority: hasCachedAd sends code 1 for it, and only when
            // there is none does the timeout reach the caller as code 7.
            if (!hasCachedAd()) {
                sendMessage(handler, 7, new AdRequestError(requestId, code, message));
            }
        }

        @Override
        public void onError(String requestId, int code, String message) {
            // Skipped while orderId is empty, which is its value until handleResponse stores one.
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.dispatchEvent(2, new AdErrorInfo(orderId, code, message, adSpaceId));
            }
            if (!hasCachedAd()) {
                sendMessage(handler, 7, new AdRequestError(requestId, code, message));
            }
            // Pending reports are uploaded after every global error, including config failures.
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onSuccess(String requestId, int code, String message, List<AdBean> adBeans) {
            // Works like onError, except the report goes through dispatchReport with the bean
            // list; the caller still gets code 7 unless a bid winner is cached.
            if (!TextUtils.isEmpty(orderId)) {
                InterstitialReporter.dispatchReport(2, new AdErrorInfo(orderId, code, message, adSpaceId), adBeans);
            }
            if (!hasCachedAd()) {
                sendMessage(handler, 7, new AdRequestError(requestId, code, message));
            }
            ReportStore.uploadPendingReports(activity);
        }

    };

    /**
     * Handles callbacks from AdBidManager. Per-ad ready and failed events are ignored, and the bid
     * outcome is acted on once, in onListLoaded.
     */
    public final InterstitialAdCallback biddingListener = new InterstitialAdCallback() {
        @Override
        public void onAdFailed(AdBean adBean) {

        }

        @Override
        public void onAdReady(AdBean adBean) {

        }

        @Override
        public void onAdShown(AdBean adBean) {
            InterstitialReporter.reportBidding(orderId, bidResults, true);
            sendMessage(handler, 3, adBean);
        }

        @Override
        public void onAdClicked(AdBean adBean) {
            InterstitialReporter.dispatchEvent(3, new AdErrorInfo(adBean));
            sendMessage(handler, 4, adBean);
        }

        @Override
        public void onAdClosed(AdBean adBean) {
            sendMessage(handler, 6, adBean);
        }

        @Override
        public void onAdDismissed(AdBean adBean) {
            sendMessage(handler, 2, adBean);
        }

        @Override
        public void onListLoaded(List<AdCandidate> adResponses) {
            // Example: if the top bid's code is 30 and the global prices are 20 and 50,
            // filterAdBeans returns one bean and requestGlobal runs over the whole strategy list.
            // With prices 20 and 30 nothing passes, and the bid winner is sent as code 1. The
            // filtered list only decides which branch runs.
            if (adResponses != null && adResponses.size() > 0) {
                // Sorting relies on AdCandidate's natural order to put the entry to compare against
                // global prices at index 0. Its getCode() is used as that entry's price.
                Collections.sort(adResponses);
                bidResults = adResponses;
                Log.d("jj", "time:" + adResponses.get(0).getCode());
                // A missing strategy list counts as having no dearer global entry, so the bid
                // result is used.
                List<AdBean> adBeans = response.getStrategyArr() == null ? null : filterAdBeans(strategyIdentifier, response.getStrategyArr(), adResponses.get(0).getCode());
                if (adBeans != null && adBeans.size() > 0) {
                    requestGlobal();//全局配置中有出价更高的广告时，请求全局
                } else {
                    //否则直接使用竞价结果
                    if (adResponses != null && adResponses.size() > 0 && adResponses.get(0).getData() != null) {
                        sendMessage(handler, 1, adResponses.get(0).getAdBean());
                        ((ChannelAdBase) adResponses.get(0).getData()).self();
                    }
                }
            }
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            //竞价超时的错误回传
            InterstitialReporter.reportBidding(orderId, bidResults, false);
            // After clearing, hasCachedAd returns false, so later global failures reach the caller
            // as errors.
            clearBidResults();
        }

        @Override
        public void onError(String requestId, int code, String message) {
            InterstitialReporter.reportBidding(orderId, bidResults, false);
            clearBidResults();
        }

        @Override
        public void onSuccess(String requestId, int code, String message, List<AdBean> adBeans) {
            InterstitialReporter.reportBidding(orderId, bidResults, false);
            clearBidResults();
        }
    };

    //fixme:请求竞价
    public final void requestBidding() {
        // Builds beans from the bid list with price -1, takes the parallel count and the bid
        // timeout from the response, and then starts AdBidManager. A null or empty bid list goes
        // straight to the global path.
        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            List<AdBean> bidBeans = createAdBeans(strategyIdentifier, RunWay.RUN_WAY_BIDDING.value, response.getBidArr());
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(strategyIdentifier);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setParallelTimeOut((long) response.getBidTimeOut());
            AdBidManager.getInstance()
                    .setBidStrategy(strategyParam)
                    .setup(activity,container,bidBeans, "interstitialAd", biddingListener).load();
        } else {
            //fixme:为空的情况下，请求全局变量
            requestGlobal();
        }
    }

    //fixme:请求全局竞价
    public final void requestGlobal() {
        // With an empty strategy list the load ends with code 110 through the global error path.
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            // Global beans carry their configured prices, and the run uses the global timeout
            // instead of the bid timeout.
            List<AdBean> adBeans = createAdBeans(strategyIdentifier, RunWay.RUN_WAY_GLOBAL.value, response.getStrategyArr());
            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(strategyIdentifier);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());
            strategyParam.setParallelTimeOut((long) response.getGlobalTimeOut());
            AdLoader.getInstance().setStrategy(strategyParam)
                    .configure(activity, container, adBeans, "interstitialAd", globalListener).load();
        } else {
            globalListener.onError(strategyIdentifier, 110, "strategy data empty");
        }
    }

    //fixme:请求竞价配置
    public final void requestConfig() {
        // The request ends in one of four callbacks. The two failure callbacks hand the error to
        // globalListener and then clear response.
        InterstitialReporter.requestInterstitial(activity, adSpaceId, new HttpRequestCallback<InterstitialRequestResponse>() {

            @Override
            public void onLoaded(String requestId, InterstitialRequestResponse response, String signature) {
                // The field must be set before handleResponse, since requestBidding and
                // requestGlobal read this.response and not the argument passed along.
                InterstitialAdManager.this.response = response;
                strategyIdentifier = requestId;
                InterstitialAdManager.this.handleResponse(requestId, response, signature, activity, null, globalListener);
            }

            @Override
            public void onBytes(String requestId, byte[] pbData, String signature) {
                try {
                    // The protobuf path stores strategyIdentifier before handleResponse, because
                    // requestBidding and requestGlobal read it.
                    strategyIdentifier = requestId;
                    Interstitial.DataInterstitialV5 data = Interstitial.DataInterstitialV5.parseFrom(pbData);
                    response = InterstitialRequestResponse.DataFormProtobufData(data);
                    InterstitialAdManager.this.handleResponse(requestId, response, signature, activity, container, globalListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A protobuf parse failure ends the load with code 145.
                    globalListener.onError(requestId, 145, e.getMessage());
                }
                strategyIdentifier = requestId;
            }

            @Override
            public void onFail(String requestId, int code, String message) {
                globalListener.onError(requestId, code, message);
                response = null;
                strategyIdentifier = requestId;
            }

            @Override
            public void onTimeOut(String requestId, int code, String message) {
                globalListener.onTimeOut(requestId, code, message);
                response = null;
                strategyIdentifier = requestId;
            }

        });
    }

    public final void clearBidResults() {
        bidResults = null;
    }

    /**
     * Not a pure check: when the top sorted bid has a positive code, it also sends code 1 for that
     * bid's bean before returning true. A bid with a code of 0 or below counts as no cached ad.
     */
    public final boolean hasCachedAd() {
        if (bidResults != null && bidResults.size() > 0) {
            if (bidResults.get(0).getCode() > 0) {
                sendMessage(handler, 1, bidResults.get(0).getAdBean());
                ((ChannelAdBase) bidResults.get(0).getData()).self();
                return true;
            }
        }
        return false;
    }

    /**
     * Same as load, but it also clears response before the new config request starts.
     */
    public void loadAd(Activity activity, ViewGroup container, String adSpaceId, FnInterstitialAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adSpaceId = adSpaceId;
        this.listener = listener;
        response = null;
        clearBidResults();
        requestConfig();
    }


    /**
     * A null response ends with code 107. Otherwise orderId is stored for later reports. If either
     * the bid list or the strategy list has entries, a runWay equal to the bidding value picks
     * requestBidding and any other value picks requestGlobal. When both lists are null or empty,
     * the load ends with code 110.
     */
    public final void handleResponse(String requestId, InterstitialRequestResponse response, String signature, Activity activity, ViewGroup adContainer, InterstitialAdCallback listener) {
        if (response == null) {
            if (listener != null)
                listener.onError(requestId, 107, "ad load error");
            return;
        }

        orderId = response.getOrderId();
        List<AdBean> adBeans = new ArrayList<>();

        //如果均未竞价（bidArr）、参与全局（strategyArr）的话，返回错误，请求终止
        if ((response.getBidArr() != null && response.getBidArr().size() != 0) || (response.getStrategyArr() != null && response.getStrategyArr().size() != 0)) {
            //根据runWay决定请求哪种策略
            if (response.getRunWay() == RunWay.RUN_WAY_BIDDING.value) {//fixme:竞价
                requestBidding();
            } else {//fixme:全局
                requestGlobal();
            }
            return;
        }
        if (listener != null) {
            listener.onError(requestId, 110, "strategy data empty");
        }

    }

    //fixme:生成广告信息列表
    public final List<AdBean> createAdBeans(String requestId, int strategy, List<InterstitialRequestResponse.StrategyArrDTO> beans) {
        final List<AdBean> adBeans = new ArrayList<>();
        int adNum = beans.size();
        for (int i = 0; i < adNum; i++) {
            InterstitialRequestResponse.StrategyArrDTO strategyEntry = beans.get(i);
            AdBean bean = new AdBean(
                    requestId,
                    strategyEntry.getChannelIdentifier(),
                    strategyEntry.getChannelIdentifier(),
                    "",
                    strategyEntry.getSecretKey(),
                    strategyEntry.getThirdAppId(),
                    strategyEntry.getThirdAdsId(),
                    orderId,
                    5000L,
                    strategyEntry.getAppId(),
                    strategyEntry.getAdsId(),
                    strategyEntry.getThirdUnitId()
            );
            if (strategy == RunWay.RUN_WAY_BIDDING.value) {
                bean.setPrice(-1);//竞价数据，price先赋值-1，拿到真实价格再赋值
            } else {
                bean.setPrice(strategyEntry.getAdPrice());//全局数据，所有价格都是明确的
            }
            bean.setCount(strategy);
            bean.setPosId(String.valueOf(System.currentTimeMillis()));
            adBeans.add(bean);
        }
        return adBeans;
    }

    //在全局配置中找出价格比竞价结果高的list
    public final List<AdBean> filterAdBeans(String requestId, List<InterstitialRequestResponse.StrategyArrDTO> beans, int bidPrice) {
        final List<AdBean> adBeans = new ArrayList<>();
        int adNum = beans.size();
        for (int i = 0; i < adNum; i++) {
            InterstitialRequestResponse.StrategyArrDTO strategyEntry = beans.get(i);
            if (strategyEntry.getAdPrice() > bidPrice) {
                AdBean bean = new AdBean(
                        requestId,
                        strategyEntry.getChannelIdentifier(),
                        strategyEntry.getChannelIdentifier(),
                        "",
                        strategyEntry.getSecretKey(),
                        strategyEntry.getThirdAppId(),
                        strategyEntry.getThirdAdsId(),
                        orderId,
                        5000L,
                        strategyEntry.getAppId(),
                        strategyEntry.getAdsId(),
                        strategyEntry.getThirdUnitId()
                );
                bean.setPrice(strategyEntry.getAdPrice());
                adBeans.add(bean);
                Log.d("gj", "time:" + bean.getPrice());
            }
        }
        return adBeans;
    }
}
