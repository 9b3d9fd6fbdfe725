/*
 * Runs a feed ad request and relays its results to the app's FnFlowAdListener. loadAd stores the
 * activity, container, slot id and listener, then requestFeedAd asks the server for a strategy.
 * The response, either raw protobuf bytes or a decoded object, goes to handleFeedResponse, which
 * turns each strategy entry into an AdBean and hands the list to AdLoader together with
 * strategyCallback. strategyCallback reports events and posts them as numbered messages to
 * messageHandler, which calls the app listener. The singleton, orderId and the two mode fields are
 * shared by every load.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.flow.Flow;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class FlowAdLoader extends BaseMessenger<FnFlowAdListener> {

    /**
     * Single shared loader created lazily by getInstance. Each loadAd call overwrites activity,
     * container, posId and the listener on it.
     */
    public static FlowAdLoader instance;
    public Activity activity;
    public ViewGroup container;
    public String posId;
    public FnFlowAdListener adListener;
    /**
     * Order id of the latest response handled by handleFeedResponse. It stays empty until the
     * first response arrives and is not cleared between loads.
     */
    public String orderId = "";
    /**
     * Only handleFeedResponse reads this and bidMode, so setLoadMode and setBidMode must be called
     * before the response arrives to affect a load.
     */
    public int loadMode =1;
    public int bidMode = 0;

    /**
     * Built with the one-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstance, and that thread needs a Looper (the main thread has one).
     * Message codes: 1 delivers the ad list, 2 exposure, 3 close, 4 click, 5 an error, and any
     * other code reports -1.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (adListener != null) {
                        adListener.onClick();
                    }
                    break;
                case 1:
                    FlowDataHolder ph = (FlowDataHolder) msg.obj;
                    if (adListener != null) {
                        adListener.onLoaded(ph.getFlowDataList());
                    }
                    break;
                case 5:
                    AdRequestError err = (AdRequestError) msg.obj;
                    // The user-facing text carries the request id, while the raw server message is
                    // passed as the third argument.
                    String message = "获取广告失败,请稍后重新获取【" + err.getRequestId() + "】";

                    if (adListener != null) {
                        adListener.onError(err.getCode(), message, err.getMessage());
                    }


                    break;
                case 2:
                    if (adListener != null) {
                        adListener.onExposure();
                    }

                    break;
                case 3:
                    FlowDataHolder holder = (FlowDataHolder) msg.obj;
                    if (adListener != null) {
                        adListener.onClose(holder.getFlowData());
                    }

                    break;
                default:
                    if (adListener != null) {
                        adListener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public static FlowAdLoader getInstance() {
        if (instance == null) {
            instance = new FlowAdLoader();
        }

        return instance;
    }

    /**
     * Receives results from AdLoader and from the request path. Methods post messages instead of
     * calling adListener directly, so the app listener runs on messageHandler's thread.
     */
    public final FlowAdListener strategyCallback = new FlowAdListener() {
        @Override
        public void onFlowAd(AdBean adBean) {

            // Only stores the bean through ReportStore; nothing is posted to the app.
            ReportStore.saveAsync(adBean);
        }

        @Override
        public void onListLoaded(List<AdCandidate> list) {
        }

        @Override
        public void onFlowList(List<FnFlowData> list, AdBean adBean) {
            // Wraps the list with its bean so that case 1 of the handler can pass getFlowDataList
            // to onLoaded.
            FlowDataHolder flowDataHolder = new FlowDataHolder(list, adBean);

            sendMessage(messageHandler, 1, flowDataHolder);
        }

        @Override
        public void onFlowLoaded(FnFlowData popupAd, AdBean adBean) {
            FlowDataHolder flowDataHolder = new FlowDataHolder(popupAd, adBean);
            sendMessage(messageHandler, 3, flowDataHolder);

            ReportStore.uploadPendingReports(activity);

        }

        @Override
        public void onSuccess(String requestId, int code, String message, List<AdBean> beanList) {
            if (!TextUtils.isEmpty(orderId)) {
                AdEventReporter.reportByTypeWithChannels(2,
                        new AdErrorInfo(orderId, code, message, posId), beanList);
            }

            sendMessage(messageHandler, 5, new AdRequestError(requestId, code, message));

            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onFlowFailed(FnFlowData error, AdBean adBean) {
            AdEventReporter.reportByType(1,
                    new AdErrorInfo(adBean));

            sendMessage(messageHandler, 2, adBean);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onFlowShown(FnFlowData flowData, AdBean adBean) {
            AdEventReporter.reportByType(3,
                    new AdErrorInfo(adBean));

            sendMessage(messageHandler, 4, adBean);
        }

        @Override
        public void onError(String requestId, int code, String message) {
            // The error is reported to the server only once an order id exists, that is after at
            // least one response has been handled. The app listener is notified either way through
            // message 5.
            if (!TextUtils.isEmpty(orderId)) {
                AdEventReporter.reportByType(2,
                        new AdErrorInfo(orderId, code, message, posId));
            }

            sendMessage(messageHandler, 5, new AdRequestError(requestId, code, message));

            // After an error, reports queued in ReportStore are uploaded using the stored
            // activity.
            ReportStore.uploadPendingReports(activity);
        }

        // A strategy timeout ends the request like an error.
        @Override
        public void onTimeOut(String requestId, int code, String message) {
            onError(requestId, code, message);
        }
    };

    public FlowAdLoader setBidMode(int mode){
        bidMode = mode;
        return this;
    }

    public FlowAdLoader setLoadMode(int mode){
        loadMode = mode;
        return this;
    }

    /**
     * Fields are set before requestFeedAd because its response handlers read the fields, not these
     * arguments.
     */
    public void loadAd(Activity activity, ViewGroup container, String posId, FnFlowAdListener ad) {
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.adListener = ad;
        requestFeedAd();




    }

    public final void requestFeedAd() {
        // 发起请求
        AdEventReporter.requestFeed(activity, posId, new HttpRequestCallback<FeedRequestResponse>() {
            @Override
            public void onBytes(String requestId, byte[] data, String method) {
                try {

                    // The bytes are parsed as a Flow.DataInfoflowV5 protobuf and converted. A
                    // parse error ends the request through onError with code 145.
                    FeedRequestResponse fr = FeedRequestResponse.DataFormProtobufData(Flow.DataInfoflowV5.parseFrom(data));
                    HttpPostExecutor.log("", fr.toString());
                    handleFeedResponse(requestId, fr, method, activity, container, strategyCallback);

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    strategyCallback.onError(requestId, 145, e.getMessage());

                }
            }

            @Override
            public void onLoaded(String requestId, FeedRequestResponse response, String method) {
                handleFeedResponse(requestId, response, method, activity, container, strategyCallback);

            }

            @Override
            public void onFail(String requestId, int errorCode, String errorMessage) {

                // Network failures and timeouts both end in strategyCallback.onError, with the
                // code and message from the request layer.
                strategyCallback.onError(requestId, errorCode, errorMessage);
            }

            @Override
            public void onTimeOut(String requestId, int errorCode, String errorMessage) {
                strategyCallback.onError(requestId, errorCode, errorMessage);
            }
        });

    }

    /**
     * A null response ends the request with 107, and an empty strategy list ends it with 110.
     * Otherwise orderId is replaced by the response's order id before the beans are built, so
     * reports sent afterwards use it.
     */
    public final void handleFeedResponse(String requestId, FeedRequestResponse responseDTO, String requestUrl, Activity activity, ViewGroup container, FlowAdListener callback) {
        if (responseDTO == null) {
            if (callback != null) {
                callback.onError(requestId, 107, "ad load error");
            }
            return;
        }

        // 绑定本次订单号
        orderId = responseDTO.getOrderId();

        List<AdBean> beans = new ArrayList<>();
        if (responseDTO.getStrategyArr().size() > 0) {
            int size = responseDTO.getStrategyArr().size();
            for (int i = 0; i < size; i++) {
                FeedRequestResponse.StrategyArrDTO strategy = responseDTO.getStrategyArr().get(i);
                // Each entry becomes one AdBean, and the list keeps the response order. The
                // channel identifier fills both of the first two channel arguments, the next one
                // is empty, 5000L is fixed, and the response's order id is attached.
                AdBean bean = new AdBean(requestId, strategy.getChannelIdentifier(), strategy.getChannelIdentifier(),"",
                        strategy.getSecretKey(),
                        strategy.getThirdAppId(),
                        strategy.getThirdAdsId(), orderId, 5000L,
                        strategy.getAppId(), strategy.getAdsId(), strategy.getThirdUnitId()
                );
                beans.add(bean);
            }


            StrategyParam pms = new StrategyParam();
            pms.setRequestId(requestId);
            pms.setStrategyWay(responseDTO.getStrategyIdentifier());
            // The request id, strategy identifier and parallel number from the response configure
            // how AdLoader runs the beans.
            pms.setStrategyExecNum(responseDTO.getParallelNumber());

            // Load mode and bid mode are passed through the paramCount and width slots of
            // StrategyParam.
            pms.setParamCount(loadMode);
            pms.setWidth(bidMode);


            // The shared AdLoader is set up with the beans, the given callback and the tag
            // "fLowAd", then loaded. From requestFeedAd the callback is always strategyCallback.
            AdLoader.getInstance().setStrategy(pms).configure(activity, container, beans, "fLowAd", callback).load();

        } else if (callback != null) {
            callback.onError(requestId, 110, "strategy data empty");
        }


    }
}
