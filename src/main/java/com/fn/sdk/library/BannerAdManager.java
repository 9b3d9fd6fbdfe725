/*
 * Requests the banner strategy for one slot, turns the response into a list of AdBean candidates
 * and hands it to AdLoader. The response can arrive as a parsed object or as protobuf bytes. Ad
 * events come back through adCallback. That callback reports them via BannerReporter and
 * ReportStore, then posts coded messages to a Handler, and the Handler calls the app's
 * FnBannerAdListener. load() must set activity, container, posId and listener before the request
 * runs. handleResponse stores orderId, which the error reports read later.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.api.banner.FnBannerAdListener;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class BannerAdManager extends BaseMessenger<FnBannerAdListener>{
    public Activity activity;
    public ViewGroup container;
    public String posId;
    /**
     * Empty until handleResponse stores a response's order id, so onSuccess and onError skip the
     * server error report before any response has arrived.
     */
    public String orderId = "";
    public FnBannerAdListener listener;
    public static BannerAdManager instance;
    /**
     * Creates one shared instance on the first call and returns it after that, so a second load()
     * replaces the activity, container, slot and listener of the first.
     */
    public static BannerAdManager getInstance(){
        if(instance==null){
            instance = new BannerAdManager();
        }
        return instance;
    }
    /**
     * Reads the activity and posId fields, so it must run after load() has set them. Every outcome
     * ends in adCallback: timeouts and failures go straight to it, and loaded data passes through
     * handleResponse.
     */
    public final void requestBanner(){
        BannerReporter.requestBanner(activity, posId,
                new HttpRequestCallback<BannerRequestResponse>() {
                    @Override
                    public void onTimeOut(String msg, int code, String info) {
                        adCallback.onTimeOut(msg,code,info);
                    }

                    @Override
                    public void onFail(String msg, int code, String info) {
                        adCallback.onError(msg,code,info);
                    }

                    @Override
                    public void onLoaded(String requestId,
                                         BannerRequestResponse o,
                                         String tips) {
                        handleResponse(requestId, o, tips,activity,container, adCallback);
                    }

                    @Override
                    public void onBytes(String url, byte[] bytes,String msg) {
                        try {
                            // Raw bytes are parsed as a protobuf DataBannerV5 and converted into
                            // the same response type as the JSON path. The url stands in as the
                            // request id from here on.
                            Banner.DataBannerV5 dataBanner = Banner.DataBannerV5.parseFrom(bytes);
                            BannerRequestResponse bannerRequestResponse = BannerRequestResponse.DataFormProtobufData(dataBanner);
                            HttpPostExecutor.log("",bannerRequestResponse.toString());
                            handleResponse(url,bannerRequestResponse,msg,activity,container, adCallback);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            // A malformed protobuf payload becomes error 145, which adCallback
                            // turns into a handler message 5.
                            adCallback.onError(url,145,e.getMessage());
                        }
                    }
                });
    }


    /**
     * Stores the caller's context and listener on this shared instance, then starts the network
     * request at once.
     */
    public void load(Activity act, ViewGroup container, String posId, FnBannerAdListener listener) {
        this.activity = act;
        this.container = container;
        this.posId = posId;
        this.listener = listener;
        requestBanner();
    }
    /**
     * Maps message codes to listener calls: 1 receive, 2 exposure, 3 closed, 4 clicked, 5 error
     * carrying an AdRequestError in obj; any other code becomes a -1 error.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that created this manager. Returning false lets the
        // Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (listener != null) {
                        listener.onReceive();
                    }
                }
                break;
                case 2: {
                    if (listener != null) {
                        listener.onExposure();
                    }
                }
                break;
                case 3: {
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
                break;
                case 4: {
                    if (listener != null) {
                        listener.onClicked();
                    }
                }
                break;
                case 5: {
                    // Code 5 must always be sent with an AdRequestError as obj, or this cast fails.
                    AdRequestError info = (AdRequestError) msg.obj;
                    if (listener != null) {
                        // The request id is placed inside the brackets so the app's error text
                        // names the request that failed.
                        String tips = "获取广告失败,请稍后重新获取【" + info.getRequestId() + "】";
                        listener.onError(info.getCode(), tips, info.getMessage());
                    }
                }
                break;
                default: {
                    if (listener != null) {
                        listener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                }
                break;
            }
            return false;
        }
    });
    /**
     * Receives every ad event from AdLoader and the request path. It reports to the server where
     * needed, then posts a message code that the handler above maps to the app listener.
     */
    public final AdEventListener adCallback = new AdEventListener() {
        @Override
        public void onAdLoad(AdBean result) {
            // A load is only persisted through ReportStore; no message reaches the app listener.
            ReportStore.saveAsync(result);
        }

        @Override
        public void onListLoaded(List<AdCandidate> list) {
        }
    
        @Override
        public void onAdShow(AdBean result) {
            // The exposure is reported with code 1 before the app is notified with message 2.
            // After that, any reports ReportStore still holds are uploaded.
            BannerReporter.reportByCode(1,new AdErrorInfo(result));//上报曝光
            sendMessage(handler,2,result);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onAdClick(AdBean result) {
            BannerReporter.reportByCode(3,new AdErrorInfo(result));//上报点击
            sendMessage(handler,4,result);
        }

        @Override
        public void onAdClose(AdBean result) {
            sendMessage(handler,1,result);
        }

        @Override
        public void onAdReward(AdBean result) {
            sendMessage(handler,3,result);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onSuccess(String msg,int code, String tips, List<AdBean> listSimple) {
            if(!TextUtils.isEmpty(orderId)){
                // 上报接口
                BannerReporter.reportFailWithAds(2,
                        new AdErrorInfo(orderId, code, tips,posId), listSimple);
            }
            sendMessage(handler,5,new AdRequestError(msg,code,tips));
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onError(String msg, int code, String info) {
            // With no order id yet (for example when the request itself failed), only the app is
            // notified and nothing is reported to the server.
            if(!TextUtils.isEmpty(orderId)){
                // 上报接口
                BannerReporter.reportByCode(2,
                        new AdErrorInfo(orderId, code, info,posId));
            }
            sendMessage(handler,5,new AdRequestError(msg,code,info));
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onTimeOut(String msg, int code, String info) {
            // Timeouts send no server report and upload no pending reports; they only notify the
            // app with message 5.
            sendMessage(handler,5,new AdRequestError(msg,code,info));
        }
    };
    public final void handleResponse(String requestId,
                                BannerRequestResponse result,
                                String tips,
                                Activity activity,
                                ViewGroup container,
                                AdEventListener listener) {
        // A null response becomes error 107, reported through the given listener, which is
        // normally adCallback.
        if (result == null) {
            if(listener!=null){
                listener.onError(requestId,107,"ad load error");
            }
            return;
        }
        // orderId is saved before the candidate beans are built, because each bean and any later
        // error report uses it.
        this.orderId = result.getOrderId();
        List<AdBean> ads = new ArrayList<>();
        if(result.getStrategyStr()!=null&&result.getStrategyArr().size()>0){
            int size = result.getStrategyArr().size();
            // Each strategy entry becomes one AdBean in response order. The channel identifier
            // fills two constructor arguments, and a fixed 5000L value is passed for every entry.
            for(int i=0;i<size;i++){
                BannerRequestResponse.StrategyArrDTO strategy = result.getStrategyArr().get(i);
                ads.add(new AdBean(requestId,strategy.getChannelIdentifier(), strategy.getChannelIdentifier(),
                        "", strategy.getSecretKey(), strategy.getThirdAppId(),
                        strategy.getThirdAdsId(),orderId,5000L,
                        strategy.getAppId(),strategy.getAdsId(),strategy.getThirdUnitId()));
            }
            // The strategy identifier and parallel count from the response travel to the shared
            // AdLoader. AdLoader gets the "bannerAd" type and the same listener, so its results
            // come back to adCallback.
            StrategyParam param = new StrategyParam();
            param.setRequestId(requestId);
            param.setStrategyWay(result.getStrategyIdentifier());
            param.setStrategyExecNum(result.getParallelNumber());
            AdLoader.getInstance().setStrategy(param)
                    .configure(activity,container,ads, "bannerAd",listener).load();
        }else{
            if(listener!=null){
                listener.onError(requestId,110,"strategy data empty");
            }
        }
    }



}
