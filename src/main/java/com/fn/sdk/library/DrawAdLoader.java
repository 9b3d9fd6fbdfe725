/*
 * Fetches a draw-flow ad setup for a code id, builds one AdBean per strategy entry and starts the
 * shared AdLoader with them. load stores the activity, container, code id and listener, then calls
 * requestDrawFlow. The response arrives either as a parsed object or as raw protobuf bytes, and
 * both go into loadStrategies. Events from the loaders come back through innerListener, which
 * reports some of them to VideoAdReporter and ReportStore and passes each to handler under a what
 * code. handler then calls the app's FnDrawAdListener. orderId is set in loadStrategies and read
 * by innerListener, and adBean is set when an ad completes and read by reportEvent.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.drawFlow.DrawFlow;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.httpapi.databean.drawflow.DrawFlowRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class DrawAdLoader extends BaseMessenger<FnDrawAdListener> {

    public static DrawAdLoader instance;

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * all callers share the fields below, including the current listener and orderId.
     */
    public static DrawAdLoader getInstance() {
        if (instance == null) {
            instance = new DrawAdLoader();
        }
        return instance;
    }

    public Activity activity;
    public ViewGroup container;
    public String codeId;
    /**
     * Set from the response in loadStrategies; innerListener reports to VideoAdReporter only while
     * it is non-empty, so events before any response skip that step.
     */
    public String orderId = "";
    public FnDrawAdListener listener;
    /**
     * Passed as the param count of each strategy run; because the object is shared, it keeps the
     * last value set.
     */
    public int loadCount = 1;
    /**
     * The bean of the ad that last completed; reportEvent does nothing while it is null.
     */
    public AdBean adBean;

    /**
     * Returns this so it can be chained before load.
     */
    public DrawAdLoader setLoadCount(int count) {
        loadCount = count;
        return this;
    }

    /**
     * activity and codeId are read when this is called, but activity and container inside the
     * callbacks are read only when the response arrives, so a later load on the shared instance
     * before then changes where the ads go. Timeouts and failures both end in
     * innerListener.onError.
     */
    public final void requestDrawFlow() {
        VideoAdReporter.requestVideoEncode(activity, codeId, new HttpRequestCallback<DrawFlowRequestResponse>() {
            @Override
            public void onTimeOut(String requestId, int code, String msg) {
                innerListener.onError(requestId, code, msg);
            }

            @Override
            public void onFail(String requestId, int code, String msg) {
                innerListener.onError(requestId, code, msg);
            }

            @Override
            public void onLoaded(String requestId, DrawFlowRequestResponse ad, String isCache) {
                loadStrategies(requestId, ad, isCache, activity, container, innerListener);
            }

            // Used when the response comes as raw bytes: they are parsed as
            // DrawFlow.DataVideoInfoflowV5, converted to the type onLoaded receives, and sent down
            // the same path; bytes that fail to parse report code 145 instead.
            @Override
            public void onBytes(String requestId, byte[] bytes, String isCache) {
                try {
                    DrawFlow.DataVideoInfoflowV5 response = DrawFlow.DataVideoInfoflowV5.parseFrom(bytes);
                    DrawFlowRequestResponse data = DrawFlowRequestResponse.DataFormProtobufData(response);
                    HttpPostExecutor.log("", data.toString());
                    loadStrategies(requestId, data, isCache, activity, container, innerListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    innerListener.onError(requestId, 145, e.getMessage());
                }
            }
        });
    }


    /**
     * Stores the arguments in the shared fields before the request starts, since requestDrawFlow
     * and its callbacks read them from there.
     */
    public void load(Activity activity, ViewGroup container, String codeId, FnDrawAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.codeId = codeId;
        this.listener = listener;
        requestDrawFlow();
    }

    /**
     * A null response reports 107 and an empty strategy list reports 110, and neither starts
     * loading. Otherwise the beans are built in response order and AdLoader is started under the
     * "drawAd" type. When called from requestDrawFlow the listener is innerListener.
     */
    public final void loadStrategies(String id, DrawFlowRequestResponse ad, String desc, Activity activity, ViewGroup container, DrawAdListener listener) {
        if (ad == null) {
            if (listener != null)
                listener.onError(id, 107, "ad load error");
            return;
        }
        // Stored before the beans are built, because each bean carries it and innerListener later
        // reads it for reporting.
        orderId = ad.getOrderId();
        List<AdBean> strategyArray = new ArrayList<>();
        if (ad.getStrategyArr().size() > 0) {
            int ll = ad.getStrategyArr().size();
            for (int ik = 0; ik < ll; ik++) {
                DrawFlowRequestResponse.StrategyArrDTO strategyArrDTO = ad.getStrategyArr().get(ik);
                // The channel identifier fills two constructor slots, and the strategy supplies
                // both the platform's own app and ads ids and the third-party ones.
                AdBean adBean = new AdBean(id, strategyArrDTO.getChannelIdentifier(), strategyArrDTO.getChannelIdentifier(),
                        "", strategyArrDTO.getSecretKey(), strategyArrDTO.getThirdAppId(), strategyArrDTO.getThirdAdsId(), orderId,
                        5 * 1000L, strategyArrDTO.getAppId(), strategyArrDTO.getAdsId(), strategyArrDTO.getThirdUnitId());
                // A non-empty getDesc() becomes the bean's user id and a non-empty getName() its
                // extra info; empty values skip the setter.
                if (!TextUtils.isEmpty(getDesc())) {
                    adBean.setUserId(getDesc());
                }
                if (!TextUtils.isEmpty(getName())) {
                    adBean.setExtraInfo(getName());
                }
                strategyArray.add(adBean);
            }
            StrategyParam params = new StrategyParam();
            params.setRequestId(id);
            params.setStrategyWay(ad.getStrategyIdentifier());
            // The response's strategy identifier and parallel number are passed as strategy way
            // and exec num, with loadCount as the param count.
            params.setStrategyExecNum(ad.getParallelNumber());
            params.setParamCount(loadCount);
            AdLoader.getInstance().setStrategy(params).configure(activity, container, strategyArray, "drawAd", listener).load();
            // Forwards ad.vxxlTime and ad.vxxlNum after loading starts; innerListener.loadConfig
            // replaces values of zero or below with defaults.
            if (listener != null)
                listener.loadConfig(ad.vxxlTime, ad.vxxlNum);
        } else {
            if (listener != null)
                listener.onError(id, 110, "strategy data empty");
        }
    }


    /**
     * Receives events from the loaders, reports some of them, and passes each one to handler with
     * a what code, so the app listener is called on the handler's thread; onListLoaded does
     * nothing.
     */
    public final DrawAdListener innerListener = new DrawAdListener() {
        @Override
        public void onListLoaded(List<AdCandidate> list) {

        }

        @Override
        public void onSuccess(String requestId, int code, String message, List<AdBean> agents) {
            // Channel event 2 is reported with the agents only once an orderId is known.
            if (!TextUtils.isEmpty(orderId)) {
                AdErrorInfo errorInfo = new AdErrorInfo(orderId, code, message, codeId);
                VideoAdReporter.reportChannelEvent(2, errorInfo, agents);
            }
            // The result is wrapped as an AdRequestError and handed over with what 9, and then the
            // pending ReportStore reports are uploaded.
            AdRequestError errorInfo = new AdRequestError(requestId, code, message);
            sendMessage(handler, 9, errorInfo);
            ReportStore.uploadPendingReports(activity);
        }

        // A strategy timeout ends the request like an error.
        @Override
        public void onTimeOut(String requestId, int code, String message) {
            onError(requestId, code, message);
        }

        @Override
        public void onError(String requestId, int code, String message) {
            // Without an orderId the error skips VideoAdReporter but still reaches the app through
            // what 9.
            if (!TextUtils.isEmpty(orderId)) {
                AdErrorInfo errorInfo = new AdErrorInfo(orderId, code, message, codeId);
                VideoAdReporter.dispatchEvent(2, 0, errorInfo);
            }
            AdRequestError errorInfo = new AdRequestError(requestId, code, message);
            sendMessage(handler, 9, errorInfo);
            ReportStore.uploadPendingReports(activity);
        }


        @Override
        public void onDrawAdRequest(AdBean bean) {
            // Each bean is handed to ReportStore.saveAsync; uploadPendingReports is called on
            // success, on error and on completion.
            ReportStore.saveAsync(bean);
        }

        @Override
        public void onDrawAdClick(FnDrawData data, AdBean bean) {
            sendMessage(handler, 7, new DrawDataHolder(data, bean));
        }

        @Override
        public void onDrawAdClose(FnDrawData data, AdBean bean) {
            sendMessage(handler, 3, new DrawDataHolder(data, bean));
        }

        @Override
        public void onDrawAdShow(FnDrawData data, AdBean bean) {
            sendMessage(handler, 6, new DrawDataHolder(data, bean));
        }

        @Override
        public void onDrawAdRender(FnDrawData data, AdBean bean) {
            sendMessage(handler, 4, new DrawDataHolder(data, bean));
        }

        @Override
        public void onDrawAdDownload(FnDrawData data, AdBean bean) {
            // A null data reports position 0.
            VideoAdReporter.dispatchEvent(3, data != null ? data.getPosition() : 0, new AdErrorInfo(bean));
            sendMessage(handler, 8, new DrawDataHolder(data, bean));
        }

        @Override
        public void onDrawAdComplete(FnDrawData data, AdBean bean) {
            VideoAdReporter.dispatchEvent(1, data != null ? data.getPosition() : 0, new AdErrorInfo(bean));
            sendMessage(handler, 2, new DrawDataHolder(data, bean));
            ReportStore.uploadPendingReports(activity);
            // Kept so that reportEvent can attach later events to the ad that completed last.
            adBean = bean;
        }

        @Override
        public void loadConfig(int time, int num) {
            // Values of zero or below fall back to 3 and 10, so loadConfig(0, 5) passes time 3 and
            // num 5.
            time = time <= 0 ? 3 : time;
            num = num <= 0 ? 10 : num;
            LoadConfigData data = new LoadConfigData(time, num);
            sendMessage(handler, 10, data);
        }

        @Override
        public void onDrawAdListLoaded(List<FnDrawData> ads, AdBean adBean) {
            // The whole ad list travels with its bean; the handler reads it with getDrawDataList.
            sendMessage(handler, 1, new DrawDataHolder(ads, adBean));
        }

        @Override
        public void onDrawAdSuccess(FnDrawData data, AdBean bean) {
            sendMessage(handler, 5, new DrawDataHolder(data, bean));
        }
    };


    // Forwards loader events to the app's listener on the handler's looper
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A Handler built without a Looper binds to the thread that constructs this object,
            // which for the shared instance is the thread of the first getInstance call. Each what
            // value maps to one listener method, and every call is skipped while listener is null.
            switch (message.what) {
                case 3:
                    DrawDataHolder start = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onVideoPlayStart(start.getDrawData());
                    break;

                case 6:
                    DrawDataHolder end = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onVideoPlayEnd(end.getDrawData());
                    break;

                case 4:
                    DrawDataHolder pause = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onVideoPlayPause(pause.getDrawData());
                    break;

                case 5:
                    DrawDataHolder resume = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onVideoPlayResume(resume.getDrawData());
                    break;

                case 7:
                    DrawDataHolder vError = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onVideoPlayError(vError.getDrawData());
                    break;

                case 8:
                    DrawDataHolder cl = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onClick(cl.getDrawData());
                    break;

                case 2:
                    DrawDataHolder ex = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onExposure(ex.getDrawData());
                    break;

                case 1:
                    DrawDataHolder ol = (DrawDataHolder) message.obj;
                    if (listener != null)
                        listener.onLoaded(ol.getDrawDataList());
                    break;

                case 10:
                    LoadConfigData configData = (LoadConfigData) message.obj;
                    if (listener != null)
                        listener.loadConfig(configData.getTime(), configData.getNum());
                    break;

                case 9:
                    AdRequestError error = (AdRequestError) message.obj;
                    // The app gets a fixed prefix with the loader's message in brackets, and the
                    // arguments arrive in code, message, request id order.
                    String msg = "获取广告失败,请稍后重新获取【" + error.getMessage() + "】";
                    if (listener != null)
                        listener.onError(error.getCode(), msg, error.getRequestId());
                    break;
                default:
                    // Any other what code reports -1, with the marker "unKnow api handler" in
                    // place of a request id.
                    if (listener != null)
                        listener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    /**
     * Dispatches event type 5 with the given value for the ad that completed last; before any ad
     * completes, nothing is sent.
     */
    public void reportEvent(int event) {
        if (adBean != null) {
            VideoAdReporter.dispatchEvent(5, event, new AdErrorInfo(adBean));
        }
    }
}
