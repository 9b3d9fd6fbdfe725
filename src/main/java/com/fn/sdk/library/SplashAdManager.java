/*
 * Runs one splash-ad request for the app. It fetches a strategy response from the server, as a
 * parsed object or as protobuf bytes. It then loads ads either by bidding through AdBidManager or
 * from the global strategy list through AdLoader. The singleton keeps its state between calls:
 * activity, container, slot, response, request id, order id and the sorted bid results in adList.
 * Every loadSplashAd call overwrites these. When bidding produces a winner, global channels load
 * only if one of them has a higher configured price; otherwise the winner's adapter is shown
 * through self(). When the global path times out or fails, a held bid winner is shown in place of
 * an error. All app-facing events go through handler messages 1 to 5.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.Response.splash.Splash;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashAdManager extends BaseMessenger<FnSplashAdListener> {

    /**
     * Created on first use by getInstance() and shared by every caller.
     */
    public static SplashAdManager instance;

    /**
     * Set by the request callbacks before handleResponse runs. loadBiddingAds, loadGlobalAds and
     * onListLoaded read it without a null check.
     */
    public SplashRequestResponse splashResponse;
    public String requestId = "";

    /**
     * Copied from each response, stamped into every AdBean that is built, and used by the splash
     * reports. Error and success reports are skipped while it is empty.
     */
    public String orderId = "";    //订单ID 用于上报收集

    public Activity activity;
    public ViewGroup container;
    public String slotId;
    public FnSplashAdListener adListener;


    /**
     * Not synchronized. The handler field binds to the looper of the thread that first calls this
     * method, because new Handler(callback) uses the current thread's looper.
     */
    public static SplashAdManager getInstance(){
        if(instance == null){
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Bid results sorted by AdCandidate's ordering. Element 0 is treated as the winner, and the
     * field is null after clearAdList().
     */
    public List<AdCandidate> adList;    //竞价成功列表

    public void loadSplashAd(Activity activity, ViewGroup container, String slotId, FnSplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adListener = listener;

        // Dropping the previous round's bid results keeps tryShowCachedAd from showing a winner
        // left over from an earlier request.
        clearAdList();  //加载新的开屏广告请求时清除上次竞价结果
        splashResponse = null;

        requestSplashData();

        FnAdSDK.initIpSDK(activity);
    }


    public final void requestSplashData() {
        // Every outcome is routed to strategyListener. Timeouts and failures reset splashResponse
        // but still record the request id.
        SplashReporter.requestSplash(activity, slotId, new HttpRequestCallback<SplashRequestResponse>() {
            @Override
            public void onTimeOut(String rid, int code, String message) {
                strategyListener.onTimeOut(rid, code, message);

                splashResponse = null;
                requestId = rid;
            }

            @Override
            public void onFail(String rid, int code, String message) {
                strategyListener.onError(rid, code, message);

                splashResponse = null;
                requestId = rid;
            }

            @Override
            public void onLoaded(String rid, SplashRequestResponse response, String message) {
                splashResponse = response;
                requestId = rid;

                handleResponse(rid, response, message, activity, container, strategyListener);
            }

            // Protobuf bytes are parsed, converted to the same response type and passed through
            // the same handleResponse path. A parse failure becomes error 145 on strategyListener.
            @Override
            public void onBytes(String rid, byte[] bytes, String message) {
                requestId = rid;
                try {
                    Splash.DataSplashV5 splashData = Splash.DataSplashV5.parseFrom(bytes);
                    splashResponse = SplashRequestResponse.DataFormProtobufData(splashData);

                    HttpPostExecutor.log("", splashResponse.toString());
                    handleResponse(rid, splashResponse, message, activity, container, strategyListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    strategyListener.onError(rid, 145, e.getMessage());
                }

            }
        });
    }

    /**
     * Reads the response only to validate it and choose a path. The loaders then read the
     * splashResponse field, so both callers assign that field first. A null response gives 107,
     * and having both lists empty gives 110.
     */
    public final void handleResponse(String rid, SplashRequestResponse response, String message, Activity activity, ViewGroup container,
                                SplashAdCallback listener) {
        if (response == null) {
            if (listener != null) {
                listener.onError(rid, 107, "ad load error");
            }
            return;
        }

        orderId = response.getOrderId();

        // Empty only when both lists are null or size 0; for example, no bids and two strategies
        // still goes on to loading.
        boolean dataEmpty = (response.getBidArr() == null || response.getBidArr().size() == 0)
                && (response.getStrategyArr() == null || response.getStrategyArr().size() == 0);

        if (dataEmpty) {
            if (listener != null) {
                listener.onError(rid, 110, "strategy data empty");
            }
            return;
        }

        // Only the exact bidding run-way value selects bidding; any other value loads the global
        // strategies.
        if(response.getRunWay() == RunWay.RUN_WAY_BIDDING.value){
            loadBiddingAds();
        }else{
            loadGlobalAds();
        }
    }

    /**
     * With no bid entries it falls back to the global list. The bidding timeout comes from
     * getBidTimeOut, while the global path uses getGlobalTimeOut.
     */
    public final void loadBiddingAds() {
        if(splashResponse.getBidArr() == null || splashResponse.getBidArr().size() <= 0 ){
            loadGlobalAds();
        }else{
            List<AdBean> biddingAds =  buildAdBeans(requestId, RunWay.RUN_WAY_BIDDING.value, splashResponse.getBidArr());

            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(splashResponse.getStrategyIdentifier());
            param.setStrategyExecNum(splashResponse.getParallelNumber());
            param.setParallelTimeOut(splashResponse.getBidTimeOut());

            // Bidding results come back through biddingListener, where onListLoaded decides
            // between the winner and the global channels.
            AdBidManager.getInstance().setBidStrategy(param).setup(activity, container, biddingAds, "splashAd", biddingListener).load();
        }
    }

    public final void clearAdList() {
        this.adList = null;
    }

    /**
     * An empty strategy list reports error 110 to the caller.
     */
    public final void loadGlobalAds(){
        //请求信息列表
        if(splashResponse.getStrategyArr() == null || splashResponse.getStrategyArr().size() <= 0 ){
            strategyListener.onError(requestId, 110, "strategy data empty");
            return;
        }

        // Global beans carry their configured prices, while bidding beans carry -1.
        List<AdBean> globalAds =  buildAdBeans(requestId, RunWay.RUN_WAY_GLOBAL.value, splashResponse.getStrategyArr());

        StrategyParam param = new StrategyParam();
        param.setRequestId(requestId);
        param.setStrategyWay(splashResponse.getStrategyIdentifier());
        param.setStrategyExecNum(splashResponse.getParallelNumber());
        param.setParallelTimeOut(splashResponse.getGlobalTimeOut());

        // Load events and the final outcome come back through strategyListener.
        AdLoader.getInstance().setStrategy(param).configure(activity, container,
                globalAds, "splashAd", strategyListener).load();

    }

    /**
     * Receives events from the server request and from global loading. Close, exposure, error and
     * success each also upload pending reports.
     */
    public final SplashAdCallback strategyListener = new SplashAdCallback() {
        @Override
        public void onAdLoad(AdBean bean) {
            ReportStore.saveAsync(bean);
        }

        @Override
        public void onAdClosed(AdBean bean) {
            // Message 1 becomes onClose for the app listener.
            sendMessage(handler, 1, bean); //广告关闭
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onAdClicked(AdBean bean) {
            SplashReporter.dispatchReport(3, new AdErrorInfo(bean));

            sendMessage(handler, 2, bean);//广告点击
        }

        @Override
        public void onAdFailed(AdBean bean) {
            // The splash adapters call onAdFailed once their ad has rendered; message 4 becomes
            // onLoaded for the app listener.
            sendMessage(handler, 4, bean); //广告渲染成功
        }

        @Override
        public void onAdExposed(AdBean bean) {
            // On the global path the bid results are reported with false, while the bidding path's
            // exposure passes true.
            SplashReporter.dispatchReport(1, new AdErrorInfo(bean));
            SplashReporter.reportBid(orderId, adList, false);

            sendMessage(handler, 3, bean);//广告曝光
            ReportStore.uploadPendingReports(activity);
        }

        // A held bid winner is shown in place of a timeout error; message 5 is sent only when
        // there is none.
        @Override
        public void onTimeOut(String requestId, int code, String message) {
            boolean cached = tryShowCachedAd();
            if (!cached) {
               sendMessage(handler, 5, new AdRequestError(requestId, code, message));//超时优先显示缓存广告
            }
        }

        @Override
        public void onError(String requestId, int code, String message) {
            if (!TextUtils.isEmpty(orderId)) {
                SplashReporter.dispatchReport(2, new AdErrorInfo(orderId, code, message, slotId));
            }

            boolean cached = tryShowCachedAd();
            if (!cached) {
                sendMessage(handler, 5, new AdRequestError(requestId, code, message));
            }
            ReportStore.uploadPendingReports(activity);
        }

        // Success is handled like onError here: it reports with report type 2 plus the ad list,
        // then shows a held winner or sends message 5.
        @Override
        public void onSuccess(String requestId, int code, String message, List<AdBean> ads) {
            if (!TextUtils.isEmpty(orderId)) {
                SplashReporter.reportWithAds(2, new AdErrorInfo(orderId, code, message, slotId), ads);
            }

            boolean cached = tryShowCachedAd();
            if (!cached) {
                sendMessage(handler, 5, new AdRequestError(requestId, code, message));
            }
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onListLoaded(List<AdCandidate> adList) {
        }
    };

    /**
     * Shows the held winner only when adList has an entry whose code is above 0. For example, a
     * winner with code 0 returns false and the caller sends error message 5. Message 4 (onLoaded)
     * is queued before self() starts playback, and true means the caller should send no error.
     */
    public final boolean tryShowCachedAd() {
        boolean showTimeOut = false;
        if (adList != null && adList.size() > 0 && adList.get(0).getCode() > 0) {
            //已经竞得广告 但是广告未曝光 继续显示广告
            sendMessage(handler, 4, adList.get(0).getAdBean());

            // Assumes the bid result's data is a ChannelAdBase adapter; self() on it triggers
            // the show.
            ChannelAdBase adapter = (ChannelAdBase) adList.get(0).getData();
            adapter.self();
            showTimeOut = true;
        }
        return showTimeOut;
    }

    /**
     * Receives bidding-phase events. Unlike strategyListener, it sends no onLoaded message and
     * uploads no pending reports.
     */
    public final SplashAdCallback biddingListener = new SplashAdCallback() {
        @Override
        public void onAdLoad(AdBean bean) {
        }

        @Override
        public void onAdClosed(AdBean bean) {
            sendMessage(handler, 1, bean); //广告关闭
        }

        @Override
        public void onAdClicked(AdBean bean) {
            SplashReporter.dispatchReport(3, new AdErrorInfo(bean));

            sendMessage(handler, 2, bean);//广告点击

        }

        @Override
        public void onAdFailed(AdBean bean) {
        }

        @Override
        public void onAdExposed(AdBean bean) {
            SplashReporter.reportBid(orderId, adList, true);

            sendMessage(handler, 3, bean);//广告曝光
        }

        @Override
        public void onTimeOut(String requestId, int code, String message) {
            //竞价超时
            SplashReporter.reportBid(orderId, adList, false);
            // Dropping the results here means a later tryShowCachedAd on the global path finds no
            // winner.
            clearAdList();
        }

        @Override
        public void onError(String requestId, int code, String message) {
            //竞价失败
            SplashReporter.reportBid(orderId, adList, false);
            clearAdList();
        }

        @Override
        public void onSuccess(String requestId, int code, String message, List<AdBean> ads) {
            //竞价失败
            SplashReporter.reportBid(orderId, adList, false);
            clearAdList();
        }

        // Picks the winner and compares its code, used as the price, with the global strategy
        // prices. For example, with a winner at 300 and strategies priced 200 and 500, the 500
        // entry passes the filter and the global loader runs. With strategies at 100 and 300, none
        // is strictly higher, so the winner is shown. loadGlobalAds rebuilds from the full
        // strategy list; the filtered list only decides which path to take.
        @Override
        public void onListLoaded(List<AdCandidate> adList) {
            //竞价成功后，若全局渠道中有更高价格则加载全局渠道，否则直接展示竞价广告

            if (adList != null && adList.size() > 0) {

                // Sorts using AdCandidate's own ordering; the code afterwards treats element 0 as
                // the winner and reads its code as the price.
                Collections.sort(adList);

                // The parameter shadows the field, so the outer instance is named explicitly.
                SplashAdManager.this.adList = adList;

                Log.d("jj","time:"+adList.get(0).getCode());

                // A null strategy list gives null, which leads straight to showing the winner.
                List<AdBean> globalAds = splashResponse.getStrategyArr() == null ? null
                        : filterAdsAbovePrice(requestId, splashResponse.getStrategyArr(), adList.get(0).getCode());

                if (globalAds != null && globalAds.size() > 0) {
                    //进行全局渠道加载
                    loadGlobalAds();
                } else {
                    //直接显示
                    ChannelAdBase adapter = (ChannelAdBase) adList.get(0).getData();
                    adapter.self();
                }
            }
        }
    };

    /**
     * Builds one AdBean per entry in list order. The channel identifier fills two constructor
     * slots and each bean gets a 5000 ms timeout. Bidding beans are priced -1 and global ones at
     * their configured price. setCount stores the run-way value, and the position id is the
     * current time in milliseconds.
     */
    public final List<AdBean> buildAdBeans(String rid, int way, List<SplashRequestResponse.StrategyArrDTO> strategyArr) {
        List<AdBean> ads = new ArrayList<>();
        for (int i = 0, n = strategyArr.size(); i < n; i++) {
            SplashRequestResponse.StrategyArrDTO dto = strategyArr.get(i);
            AdBean bean = new AdBean(rid, dto.getChannelIdentifier(), dto.getChannelIdentifier(), "",
                    dto.getSecretKey(), dto.getThirdAppId(), dto.getThirdAdsId(), orderId, 5 * 1000, dto.getAppId(),
                    dto.getAdsId(), dto.getThirdUnitId());
            if (way == RunWay.RUN_WAY_BIDDING.value) {
                bean.setPrice(-1);
            } else {
                bean.setPrice(dto.getAdPrice());
            }
            bean.setCount(way);
            bean.setPosId(String.valueOf(System.currentTimeMillis()));
            ads.add(bean);
        }
        return ads;
    }

    /**
     * Keeps entries whose configured price is strictly greater than the given price, so an equal
     * price is left out. Unlike buildAdBeans, it sets neither count nor position id.
     */
    public final List<AdBean> filterAdsAbovePrice(String rid, List<SplashRequestResponse.StrategyArrDTO> strategyArr, int price) {
        //只返回超过竞价结果价格的渠道
        List<AdBean> ads = new ArrayList<>();
        for (int i = 0, n = strategyArr.size(); i < n; i++) {
            SplashRequestResponse.StrategyArrDTO dto = strategyArr.get(i);

            if (dto.getAdPrice() > price) {
                AdBean bean = new AdBean(rid, dto.getChannelIdentifier(), dto.getChannelIdentifier(), "",
                        dto.getSecretKey(), dto.getThirdAppId(), dto.getThirdAdsId(), orderId, 5 * 1000, dto.getAppId(),
                        dto.getAdsId(), dto.getThirdUnitId());
                bean.setPrice(dto.getAdPrice());
                ads.add(bean);
                Log.d("gj","time:" + bean.getPrice());
            }
        }
        return ads;
    }

    /**
     * Maps message codes to listener calls: 1 close, 2 click, 3 exposure, 4 loaded, 5 error with
     * an AdRequestError payload; any other code gives error -1.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adListener != null) {
                        adListener.onClose();
                    }
                    break;
                case 2:
                    if (adListener != null) {
                        adListener.onClick();
                    }
                    break;
                case 3:
                    if (adListener != null) {
                        adListener.onExposure();
                    }
                    break;
                case 4:
                    if (adListener != null) {
                        adListener.onLoaded();
                    }
                    break;
                case 5:
                    // Message 5 must carry an AdRequestError, otherwise this cast throws.
                    AdRequestError error = (AdRequestError) msg.obj;
                    // The SDK's message is wrapped in the user-facing text, and the code and
                    // request id are passed separately.
                    String errorMessage = "获取广告失败,请稍后重新获取【" + error.getMessage() + "】";
                    if (adListener != null) {
                        adListener.onError(error.getCode(), errorMessage, error.getRequestId());
                    }
                    break;
                default:
                    if (adListener != null) {
                        adListener.onError(-1, "获取广告失败,请稍后重新获取【" + -1 + "】", "unKnow api handler");
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

}
