/*
 * Loads a content (CPU) ad unit. load stores the activity, container, slot id and listener, then
 * requestAd asks BaiduAdReporter for a strategy response. That response arrives either as a parsed
 * object or as protobuf bytes, and loadStrategies turns it into one AdBean per strategy for
 * AdLoader, which reports events back through adListener. adListener forwards reports to
 * BaiduAdReporter and posts each event as a numbered message to uiHandler, which calls the
 * matching method of the public listener. orderId is shared state: it is set from each response
 * and decides whether errors are reported to the server.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.api.cpu.FnCpuAdListener;
import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type argument fixes FnCpuAdListener as the listener type for BaseMessenger; the public
 * fields below hold the state of the current load and are overwritten by each call to load.
 */
public class CpuAdManager extends BaseMessenger<FnCpuAdListener> {
    public Activity activity;
    public ViewGroup container;
    public String userId;
    public boolean autoDownload;
    public String channelId;
    public FnCpuAdListener listener;
    public String adsId;
    /**
     * While this is empty, adListener posts errors to the listener but does not report them to the
     * server, so a failure before any response, such as a protobuf parse error, is only posted;
     * load does not reset it between requests.
     */
    public String orderId = "";

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    /**
     * The setters return this so they can be chained before load; their values are read only in
     * loadStrategies, so they take effect only if set before the response arrives.
     */
    public CpuAdManager setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        return this;
    }

    public CpuAdManager setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CpuAdManager setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public static CpuAdManager instance;

    public CpuAdManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the public
     * constructor still allows separate instances.
     */
    public static CpuAdManager getInstance() {
        if (instance == null) {
            instance = new CpuAdManager();
        }
        return instance;
    }

    /**
     * requestAd reads these fields, so they are stored first; a second load on the same instance
     * replaces them, including the listener that uiHandler calls.
     */
    public void load(Activity activity, ViewGroup container, String adsId, FnCpuAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.adsId = adsId;
        this.listener = listener;
        requestAd();
    }

    public final void requestAd() {
        // Each callback leads into adListener, directly or through handleResponse, so results
        // reach the public listener only as uiHandler messages.
        BaiduAdReporter.requestBannerEncode(activity, adsId, new HttpRequestCallback<BannerRequestResponse>() {
            @Override
            public void onTimeOut(String reqId, int code, String message) {
                adListener.onTimeOut(reqId, code, message);
            }

            @Override
            public void onFail(String reqId, int code, String message) {
                adListener.onError(reqId, code, message);
            }

            @Override
            public void onLoaded(String resId, BannerRequestResponse bannerRequestResponse, String json) {
                handleResponse(resId, bannerRequestResponse, json, activity, container, adListener);
            }

            @Override
            public void onBytes(String resId, byte[] protoData, String json) {
                try {
                    // The bytes are parsed into the same response type that onLoaded receives; a
                    // malformed payload becomes error code 145 carrying the parser's message.
                    BannerRequestResponse bannerRequestResponse = BannerRequestResponse.DataFormProtobufData(Banner.DataBannerV5.parseFrom(protoData));
                    HttpPostExecutor.log("", bannerRequestResponse.toString());
                    handleResponse(resId, bannerRequestResponse, json, activity, container, adListener);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    adListener.onError(resId, 145, e.getMessage());
                }
            }
        });
    }

    private void handleResponse(final String resId, BannerRequestResponse response, String responseStr, Activity activity, ViewGroup container, FnAdEventListener adEventListener) {
        loadStrategies(resId, response, responseStr, activity, container, adEventListener);
    }

    /**
     * A null response fails with code 107 and an empty strategy list with 110; otherwise each
     * strategy becomes one AdBean, and the whole list goes to AdLoader with the strategy
     * identifier and parallel count from the response.
     */
    public final void loadStrategies(String resId, BannerRequestResponse response, String responseStr, Activity activity, ViewGroup container, FnAdEventListener adEventListener) {
        if (response == null) {
            if (adEventListener != null) {
                adEventListener.onError(resId, 107, "ad load error");
            }
            return;
        }
        // Stored before the list check, so the 110 error raised below for an empty list is already
        // reported to the server with this order id.
        orderId = response.getOrderId();
        List<AdBean> beans = new ArrayList<>();
        if (response.getStrategyArr().size() > 0) {
            for (int i = 0, size = response.getStrategyArr().size(); i < size; i++) {
                BannerRequestResponse.StrategyArrDTO strategyArrDTO = response.getStrategyArr().get(i);
                // The channel identifier fills two constructor arguments; the user id and
                // auto-download flag set earlier become each bean's extra info and preload flag.
                AdBean bean = new AdBean(resId,
                        strategyArrDTO.getChannelIdentifier(),
                        strategyArrDTO.getChannelIdentifier(),
                        "",
                        strategyArrDTO.getSecretKey(),
                        strategyArrDTO.getThirdAppId(),
                        strategyArrDTO.getThirdAdsId(),
                        orderId,
                        5000L,
                        strategyArrDTO.getAppId(),
                        strategyArrDTO.getAdsId(),
                        getChannelId());
                bean.setExtraInfo(getUserId());
                bean.setCanPreload(isAutoDownload());
                beans.add(bean);
            }

            StrategyParam param = new StrategyParam();
            param.setRequestId(resId);
            param.setStrategyWay(response.getStrategyIdentifier());
            param.setStrategyExecNum(response.getParallelNumber());
            // The shared AdLoader instance is configured with the tag "cpuAd" and with adListener
            // as its event sink before load starts.
            AdLoader.getInstance().setStrategy(param)
                    .configure(activity, container,
                            beans,
                            "cpuAd", adEventListener)
                    .load();

        } else {
            if (adEventListener != null) adEventListener.onError(resId, 110, "strategy data empty");
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the manager, so listener
     * calls run on that thread. The codes are 8 data, 5 content status, 6 ad impression, 7 content
     * impression, 3 content click, 2 ad click, 1 exit, and 4 error or timeout.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 8://加载数据
                    FnCpuData data = (FnCpuData) msg.obj;
                    // Null data is dropped here without any call to the listener.
                    if (data != null && listener != null) {
                        listener.onLoad(data);
                    }
                    break;
                case 5://内容状态
                    if (listener != null) {
                        // Unchecked cast; msg.obj must be the map posted by onContentStatus.
                        Map<String, Object> statusInfoMap = (Map<String, Object>) msg.obj;
                        listener.onContentStatus(statusInfoMap);
                    }
                    break;
                case 6://广告曝光
                    if (listener != null) {
                        listener.onAdImpression((String) msg.obj);
                    }
                    break;
                case 7://内容曝光
                    if (listener != null) {
                        listener.onContentImpression((String) msg.obj);
                    }
                    break;
                case 3://内容点击
                    if (listener != null) {
                        listener.onContentClicked();
                    }
                    break;
                case 2://广告点击
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    break;
                case 1://退出
                    if (listener != null) {
                        listener.onExit();
                    }
                    break;
                case 4://错误信息
                    // Both errors and timeouts arrive here as AdRequestError, so the caller cannot tell
                    // a timeout from a failure except by its code.
                    AdRequestError error = (AdRequestError) msg.obj;
                    if (listener != null) {
                        // The request id goes into the user-facing tip in brackets, so request id
                        // r1 ends the tip with 【r1】; the raw message goes separately as the third
                        // argument.
                        String tips = "获取广告失败,请稍后重新获取【" + error.getRequestId() + "】";
                        listener.onError(error.getCode(), tips, error.getMessage());
                    }
                    break;

                // Any code not listed above reaches the listener as error -1, so a new event code
                // needs its own case.
                default: {
                    if (listener != null) {
                        listener.onError(-1, "获取广告失败,请稍后重新获取【-1】", "unKnow api handler");
                    }
                }
                break;

            }

            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    protected void postLoad(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    // 上报类型：1 展示，2 错误，3 点击
    public final FnAdEventListener adListener = new FnAdEventListener() {
        @Override
        public void onListLoaded(List<AdCandidate> responses) {
        }

        @Override
        public void onAdLoaded(AdBean adBean) {
            // The bean is stored through ReportStore; uploads are triggered later by the show,
            // error or exit callbacks.
            ReportStore.saveAsync(adBean);
        }

        @Override
        public void onAdShow(AdBean adBean, String data) {
            //广告展示
            BaiduAdReporter.reportByType(1, new AdErrorInfo(adBean));
            postAdImpression(uiHandler, 6, data);//广告曝光事件
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onContentShow(AdBean adBean, String adId) {
            //内容曝光
            postContentImpression(uiHandler, 7, adId);//内容曝光事件
        }

        @Override
        public void onAdClick(AdBean adBean) {
            //广告点击
            BaiduAdReporter.reportByType(3, new AdErrorInfo(adBean));
            postAdClicked(uiHandler, 2, adBean);//广告点击事件
        }

        @Override
        public void onSuccess(String reqId, int code, String message, List<AdBean> adBeans) {
            //错误返回  code error
            if (!TextUtils.isEmpty(orderId)) {
                BaiduAdReporter.reportListByType(2, new AdErrorInfo(orderId, code, message, adsId), adBeans);
            }

            postErrorWithChannels(uiHandler, 4, new AdRequestError(reqId, code, message));//错误事件

            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onError(String resId, int code, String message) {

            if (!TextUtils.isEmpty(orderId)) {
                BaiduAdReporter.reportByType(2, new AdErrorInfo(orderId, code, message, adsId));
            }
            postError(uiHandler, 4, new AdRequestError(resId, code, message));//错误事件

            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onContentStatus(AdBean adBean, Map<String, Object> params) {
            postContentStatus(uiHandler, 5, params);//内容状态事件
        }

        @Override
        public void onCpuData(AdBean adBean, FnCpuData data) {
            postLoad(uiHandler, 8, data);//加载数据事件
        }

        @Override
        public void onTimeOut(String reqId, int code, String message) {
            // Timeouts are posted with code 4 like errors but, unlike onError, send nothing to
            // BaiduAdReporter.
            postTimeOut(uiHandler, 4, new AdRequestError(reqId, code, message));
        }

        @Override
        public void onExit(AdBean adBean) {
            //退出内容
            postExit(uiHandler, 1, adBean);//退出事件

            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onContentClick(AdBean adBean) {
            //内容点击
            postContentClicked(uiHandler, 3, adBean);//内容点击事件
        }

    };


    /**
     * Each post helper only passes its arguments to the inherited sendMessage; the event is told
     * apart solely by the what code given by the caller.
     */
    private void postTimeOut(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postError(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postErrorWithChannels(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postExit(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postContentClicked(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postContentStatus(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postAdClicked(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postContentImpression(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }

    private void postAdImpression(Handler handler, int what, Object object) {
        sendMessage(handler, what, object);
    }


}
