/*
 * Drives one reward ad request from config fetch to listener callbacks, as a shared singleton.
 * load stores the caller's context and listener, clears earlier state and calls requestConfig. Its
 * HTTP or protobuf reply reaches dispatchResponse, which runs either bidding through AdBidManager
 * with biddingCallback or the strategy chain through AdLoader with loadCallback. Bidding results
 * are kept sorted in adList. When a strategy entry outprices the top bid the chain runs as well,
 * and its failure paths fall back to the cached bid through showCachedAd. Listener calls are
 * posted as numbered messages to handler, so they run on the looper the handler was created on.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.Response.reward.Reward;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RewardAdManager extends BaseMessenger<FnRewardAdListener> {
    /**
     * Created on first getInstance call. Its fields are shared by every load, which is why load
     * resets response and adList.
     */
    public static RewardAdManager instance;
    public RewardRequestResponse response;
    public String placementId;
    public Activity activity;
    public ViewGroup container;
    public FnRewardAdListener listener;
    public String appKey;
    /**
     * requestConfig reads its flag, so setPreloadFilter must be called before load. A false flag
     * makes buildAdBeans mark every bean non-preloadable.
     */
    public FlagHolder preloadFilter;
    /**
     * Bidding candidates after Collections.sort, using AdCandidate's own ordering; index 0 is the
     * one showCachedAd shows. Cleared by load and by every bidding failure path.
     */
    public List<AdCandidate> adList;
    /**
     * Taken from the response in dispatchResponse before any beans are built, because buildAdBeans
     * copies it into each AdBean.
     */
    public String orderId;
    /**
     * Used as the StrategyParam request id and as the slot of every built AdBean.
     */
    public String slotId = "";
    /**
     * Message codes map to listener callbacks: 1 loaded, 2 cached, 3 show, 4 expose, 5 reward, 6
     * click, 7 complete, 8 close, 9 error. Codes 5 and 9 cast msg.obj, so they must carry an
     * AdBean or an AdRequestError respectively.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onLoaded();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onCached();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onShow();
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onExpose();
                    }
                    break;
                case 5:
                    // The reward is reported to the listener with the order id carried by the
                    // rewarded bean, not the manager's field.
                    AdBean ric = (AdBean) msg.obj;
                    String orderId = ric.getOrderId();
                    if (listener != null) {
                        listener.onReward(orderId);
                    }
                    break;
                case 6:
                    if (listener != null) {
                        listener.onClick();
                    }
                    break;
                case 7:
                    if (listener != null) {
                        listener.onComplete();
                    }
                    break;

                case 8:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case 9:
                    AdRequestError and = (AdRequestError) msg.obj;
                    String errorMessage = "获取广告失败,请稍后重新获取【" + and.getMessage() + "】";
                    if (listener != null) {
                        listener.onError(and.getCode(), errorMessage, and.getRequestId());
                    }
                    break;
            }
            // Returning false leaves the message unhandled, so Handler still passes it on to its
            // own handleMessage.
            return false;
        }
    });
    /**
     * 广告回调
     */
    public final RewardAdCallback loadCallback = new RewardAdCallback() {

        @Override
        public void onListLoaded(List<AdCandidate> list) {

        }

        @Override
        public void onAdReport(AdBean ad) {
            // The bean is saved asynchronously; saved reports are uploaded on close, exposure,
            // error and success.
            ReportStore.saveAsync(ad);

        }

        @Override
        public void onAdClosed(AdBean ad) {
            sendMessage(handler,8, ad);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onAdClicked(AdBean ad) {
            // The click is reported before the listener message is posted.
            RewardReporter.reportRewardByType(4, placementId, new AdErrorInfo(ad));
            sendMessage(handler,6, ad);
        }

        @Override
        public void onAdLoaded(AdBean ad) {
            sendMessage(handler, 1, ad);

        }

        @Override
        public void onAdCached(AdBean ad) {
            sendMessage(handler,2, ad);

        }

        @Override
        public void onAdReward(AdBean ad) {
            RewardReporter.reportRewardByType(3, placementId, new AdErrorInfo(ad));
            sendMessage(handler, 5, ad);

        }

        @Override
        public void onAdShow(AdBean ad) {
            sendMessage(handler,3, ad);

        }

        @Override
        public void onTimeOut(String str, int code, String message) {
            // A cached bidding winner takes precedence, and the listener gets error message 9 only
            // when there is none.
            if (!showCachedAd()) {
                AdRequestError and = new AdRequestError(str, code, message);
                sendMessage(handler, 9, and);
            }

        }

        @Override
        public void onAdExposed(AdBean ad) {
            RewardReporter.reportRewardByType(1, placementId, new AdErrorInfo(ad));
            // A strategy-chain exposure also reports the bidding list with the flag false.
            RewardReporter.reportRewardBid(orderId, adList, false);
            sendMessage(handler,4, ad);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onAdComplete(AdBean ad) {
            sendMessage(handler, 7, ad);

        }

        @Override
        public void onError(String str, int code, String message) {
            // The error report needs an order id, so a failure before any response skips it.
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportRewardByType(2
                        , placementId, new AdErrorInfo(orderId, code, message, appKey));
            }
            if (!showCachedAd()) {
                AdRequestError and = new AdRequestError(str, code, message);
                sendMessage(handler, 9, and);
            }
            ReportStore.uploadPendingReports(activity);



        }

        @Override
        public void onSuccess(String str, int code, String message, List<AdBean> adList) {
            // With an order id, the result is reported together with the bean list. As in onError,
            // the cached bid is tried next, otherwise message 9 carries the given code and
            // message.
            if (!TextUtils.isEmpty(orderId)) {
                RewardReporter.reportRewardBidByType(2
                        , placementId, new AdErrorInfo(orderId, code, message, appKey), adList);
            }
            if (!showCachedAd()) {
                AdRequestError and = new AdRequestError(str, code, message);
                sendMessage(handler, 9, and);
            }
            ReportStore.uploadPendingReports(activity);

        }
    };
    /**
     * Reused across loads; showOrLoad destroys it when no cached bid exists.
     */
    public AdLoader loader = new AdLoader<>();
    /**
     * Receives bidding outcomes. Timeout, error and success each report the bid with the flag
     * false and clear adList, so a later showCachedAd finds nothing.
     */
    public final RewardAdCallback biddingCallback = new RewardAdCallback() {
        @Override
        public void onAdReport(AdBean ad) {
        }

        @Override
        public void onAdClosed(AdBean ad) {
            sendMessage(handler, 8, ad);
        }

        @Override
        public void onAdClicked(AdBean ad) {
            RewardReporter.reportRewardByType(4, placementId, new AdErrorInfo(ad));
            sendMessage(handler, 6, ad);

        }

        @Override
        public void onAdLoaded(AdBean ad) {

        }

        @Override
        public void onAdCached(AdBean ad) {
            sendMessage(handler, 2, ad);

        }

        @Override
        public void onAdReward(AdBean ad) {
            RewardReporter.reportRewardByType(3, placementId, new AdErrorInfo(ad));
            sendMessage(handler, 5, ad);
        }

        @Override
        public void onAdShow(AdBean ad) {
            sendMessage(handler, 3, ad);

        }

        @Override
        public void onTimeOut(String str, int code, String message) {
            RewardReporter.reportRewardBid(orderId, adList, false);
            clearAdList();
        }

        @Override
        public void onAdExposed(AdBean ad) {
            // Exposure of a bid ad reports the bidding list with the flag true.
            RewardReporter.reportRewardBid(orderId, adList, true);
            sendMessage(handler, 4, ad);


        }

        @Override
        public void onAdComplete(AdBean ad) {
            sendMessage(handler, 7, ad);

        }

        @Override
        public void onError(String str, int code, String message) {
            RewardReporter.reportRewardBid(orderId, adList, false);
            clearAdList();
        }

        // Sorts the bids and uses the top code as the price to beat. Example: top code 300 with
        // strategy prices 500 and 200 leaves one bean, so the strategy chain runs. With prices 300
        // and 200 none pass the strict comparison, and a non-preloadable winner is shown directly.
        // An empty or null list goes straight to the strategy chain, and a null strategy list
        // counts as nothing to beat.
        @Override
        public void onListLoaded(List<AdCandidate> list) {

            if (list!=null&&list.size()>0) {
                Collections.sort(list);
                adList =list;
                Log.d("jj","time:"+list.get(0).getCode());
                List<AdBean> ad=response.getStrategyArr()==null?null:filterAdsAbovePrice(slotId,response.getStrategyArr(),list.get(0).getCode());
                if (ad!=null&&ad.size()>0){
                    loadGlobalStrategy();
                }else {
                    if (!list.get(0).getAdBean().isCanPreload()){
                        ((ChannelAdBase)list.get(0).getData()).self();
                    }

                }
            } else {
                loadGlobalStrategy();
            }
        }

        @Override
        public void onSuccess(String str, int code, String message, List<AdBean> list) {
            RewardReporter.reportRewardBid(orderId, adList, false);
            clearAdList();
        }
    };

    public RewardAdManager() {
    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    /**
     * Needs response to be set, which dispatchResponse guarantees. Builds bidding beans and a
     * StrategyParam with the bid timeout, and falls back to the strategy chain when there is no
     * bid configuration.
     */
    public final void loadBidding() {

        if (response.getBidArr() != null && response.getBidArr().size() > 0) {
            List<AdBean> list = buildAdBeans(slotId, RunWay.RUN_WAY_BIDDING.value, response.getBidArr());
            StrategyParam sp = new StrategyParam();
            sp.setRequestId(slotId);
            sp.setStrategyWay(response.getStrategyIdentifier());
            sp.setStrategyExecNum(response.getParallelNumber());
            sp.setParallelTimeOut(response.getBidTimeOut());
            AdBidManager.getInstance().setBidStrategy(sp)
                    .setup(activity, container, list, "rewardAd", biddingCallback).load();
        } else {
            //没有竞价配置,走不竞价逻辑
            loadGlobalStrategy();
        }
    }

    /**
     * Reports error 110 if the strategy list is empty.
     */
    public final void loadGlobalStrategy() {
        // Uses the same parameters as bidding except the global timeout.
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {
            List<AdBean> list = buildAdBeans(slotId, RunWay.RUN_WAY_GLOBAL.value, response.getStrategyArr());
            StrategyParam sp = new StrategyParam();
            sp.setRequestId(slotId);
            sp.setStrategyWay(response.getStrategyIdentifier());
            sp.setStrategyExecNum(response.getParallelNumber());
            sp.setParallelTimeOut(response.getGlobalTimeOut());
            loader.setStrategy(sp).configure(activity, container, list, "rewardAd", loadCallback).load();
        } else {
            loadCallback.onError(slotId, 110, "strategy data empty");
        }
    }

    /**
     * Handles four outcomes. A timeout or failure goes to loadCallback. A parsed object or raw
     * protobuf bytes are stored in response and dispatched. A protobuf parse failure becomes error
     * 145.
     */
    public final synchronized void requestConfig() {
        RewardReporter.requestRewardEncode(activity, placementId, appKey,
                preloadFilter.getFlag(), new HttpRequestCallback<RewardRequestResponse>() {
            @Override
            public void onTimeOut(String str, int code, String message) {
                loadCallback.onTimeOut(str, code, message);
            }

            @Override
            public void onFail(String str, int code, String message) {
                loadCallback.onError(str, code, message);
            }

            @Override
            public void onLoaded(String str, RewardRequestResponse data, String summary) {
                // The field is assigned before dispatch because loadBidding and loadGlobalStrategy
                // read response, not the argument.
                response = data;
                dispatchResponse(str, data, summary, activity, null, loadCallback);
            }

            @Override
            public void onBytes(String str, byte[] bytes, String summary) {
                try {
                    //得到对象
                    Reward.Data data = Reward.Data.parseFrom(bytes);
                    response = RewardRequestResponse.DataFormProtobufData(data);
                    HttpPostExecutor.log("", response.toString());
                    dispatchResponse(str, response, summary, activity, container, loadCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    loadCallback.onError(str, 145, e.getMessage());
                }
            }
        });

    }

    public final void clearAdList() {
        adList = null;
    }

    // 有竞价结果时直接回调已加载并展示
    public final boolean showCachedAd() {

        boolean result = false;
        if (adList != null && adList.size() > 0 && adList.get(0).getCode() > 0) {
            sendMessage(handler, 1, adList.get(0).getAdBean());
            if (!adList.get(0).getAdBean().isCanPreload()){
                ((ChannelAdBase)adList.get(0).getData()).self();
            }
            result = true;
        }
        return result;
    }

    /**
     * With no cached bid the strategy loader is destroyed and nothing new is loaded here.
     */
    public void showOrLoad() {
        if (!showCachedAd()) {
            loader.destroy();
        }

    }

    public RewardAdManager setPreloadFilter(FlagHolder preloadFilter) {
        this.preloadFilter = preloadFilter;
        return this;
    }

    /**
     * Clearing response and adList before requestConfig keeps a bid from an earlier request from
     * being shown for this one.
     */
    public void load(Activity mActivity, ViewGroup mContainer, String mPlacementId, String appKey, FnRewardAdListener mListener) {
        activity = mActivity;
        container = mContainer;
        placementId = mPlacementId;
        this.appKey = appKey;
        listener = mListener;
        response = null;
        clearAdList();
        requestConfig();
        FnAdSDK.initIpSDK(activity);
    }

    /**
     * A null response reports 107 and empty bid and strategy lists report 110, both only when a
     * callback is given. Otherwise the run way chooses bidding or the strategy chain.
     */
    public final void dispatchResponse(String channel, RewardRequestResponse response, String slot
            , Activity activity, ViewGroup container, RewardAdCallback loadCallback) {

        if (response == null) {
            if (loadCallback != null)
                loadCallback.onError(channel, 107, "ad load error");
            return;
        }
        orderId = response.getOrderId();

        if ((response.getBidArr() == null || response.getBidArr().size() == 0)
                && (response.getStrategyArr() == null || response.getStrategyArr().size() == 0)) {
            if (loadCallback != null)
                loadCallback.onError(channel, 110, "strategy data empty");
            return;
        }

        if (response.getRunWay() == RunWay.RUN_WAY_BIDDING.value) {
            loadBidding();
        } else {
            loadGlobalStrategy();
        }

    }

    /**
     * Reads the response field for the preload flag, so response must already be set. Preloading
     * is off when the filter flag is false, else on only when isPreload is 1. Bidding beans get
     * price -1 and strategy beans the configured price. setCount records the run way and posId is
     * the current time in milliseconds.
     */
    public final List<AdBean> buildAdBeans(String slotId, int strategy, List<RewardRequestResponse.StrategyArrDTO> adsKey) {
        List<AdBean> adBeans = new ArrayList<>();
        for (int index = 0, len = adsKey.size(); index < len; index++) {
            RewardRequestResponse.StrategyArrDTO adKey = adsKey.get(index);
            AdBean ad = new AdBean(slotId, adKey.getChannelIdentifier(), adKey.getChannelIdentifier(), "",
                    adKey.getSecretKey(), adKey.getThirdAppId(), adKey.getThirdAdsId(), orderId, 5 * 1000,adKey.getAppId(), adKey.getAdsId(), adKey.getThirdUnitId());
            if (preloadFilter != null && !preloadFilter.getFlag()) {
                ad.setCanPreload(false);
            } else {
                ad.setCanPreload(response.getIsPreload() == 1);
            }
            if (!TextUtils.isEmpty(getDesc())) {
                ad.setUserId(getDesc());
            }
            if (!TextUtils.isEmpty(getName())) {
                ad.setExtraInfo(getName());
            }
            if (strategy == RunWay.RUN_WAY_BIDDING.value) {
                ad.setPrice(-1);
            } else {
                ad.setPrice(adKey.getAdPrice());

            }
            ad.setCount(strategy);
            ad.setPosId(String.valueOf(System.currentTimeMillis()));
            adBeans.add(ad);
        }
        return adBeans;
    }

    /**
     * Keeps only entries priced strictly above price and sets just their price, without the
     * preload, user or run-way settings that buildAdBeans applies. onListLoaded only checks
     * whether the result is empty.
     */
    public final List<AdBean> filterAdsAbovePrice(String slotId, List<RewardRequestResponse.StrategyArrDTO> adsKey, int price) {
        List<AdBean> adBeans = new ArrayList<>();
        for (int index = 0, len = adsKey.size(); index < len; index++) {
            RewardRequestResponse.StrategyArrDTO adKey = adsKey.get(index);
            if (adKey.getAdPrice()>price){
                AdBean ad = new AdBean(slotId, adKey.getChannelIdentifier(), adKey.getChannelIdentifier(), "",
                        adKey.getSecretKey(), adKey.getThirdAppId(), adKey.getThirdAdsId(), orderId, 5 * 1000,adKey.getAppId(), adKey.getAdsId(), adKey.getThirdUnitId());
                ad.setPrice(adKey.getAdPrice());
                adBeans.add(ad);

                Log.d("gj","time:"+ad.getPrice());
            }

        }
        return adBeans;
    }
}
