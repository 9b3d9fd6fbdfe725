/*
 * Entry point for full-screen video ads. load stores the caller's activity, container, slot and
 * listener; requestAd asks the server for a strategy; and handleResponse turns each strategy entry
 * into an AdBean and hands the list to AdLoader. AdLoader reports back through the internal
 * FullScreenVideoAdCallback, which reports bid results, uploads pending reports and posts numbered
 * messages to handler, and handler then calls the matching FnFullScreenAdListener method. All
 * state lives in fields of one shared instance, so a new load replaces the slot, listener and
 * orderId of the previous one.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.Response.interstitial.Interstitial;
import com.fn.sdk.api.fullScreenVideo.FnFullScreenAdListener;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏入口类
 */
public class FullScreenVideoAd extends BaseMessenger<FnFullScreenAdListener> {

    public Activity activity;
    public ViewGroup container;
    public String slotId;
    public FnFullScreenAdListener adListener;
    public String orderId = "";
    public int priority; // 优先级

    /**
     * Shared instance created by the first getInstance call; later calls return the same object,
     * so every load shares one set of fields.
     */
    public static FullScreenVideoAd instance;

    public static FullScreenVideoAd getInstance() {

        if (instance == null) {
            instance = new FullScreenVideoAd();
        }
        return instance;
    }

    /**
     * Copied into each AdBean's ad type in handleResponse, so it must be set before the server
     * response arrives.
     */
    public FullScreenVideoAd setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * The fields are set before requestAd because the network callbacks read activity, container
     * and slotId.
     */
    public void load(final Activity activity, ViewGroup container, String slotId, FnFullScreenAdListener adListener) {
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adListener = adListener;

        // 从服务器获取广告策略
        requestAd();
    }


    public final void requestAd() {

        FullInsertionReporter.requestFullInsertion(
                activity,
                slotId,
                new HttpRequestCallback<InterstitialRequestResponse>() {
                    @Override
                    public void onTimeOut(String adSlotId, int errorCode, String errorMsg) {
                        listener.onTimeOut(adSlotId, errorCode, errorMsg);
                    }

                    @Override
                    public void onFail(String adSlotId, int errorCode, String errorMsg) {
                        listener.onError(adSlotId, errorCode, errorMsg);
                    }

                    @Override
                    public void onLoaded(String adSlotId, InterstitialRequestResponse response, String returnJson) {

                        // The JSON path hands AdLoader a null container; only the protobuf path in
                        // onBytes passes the caller's container.
                        handleResponse(adSlotId, response, returnJson, activity, null, listener);
                    }

                    @Override
                    public void onBytes(String adSlotId, byte[] bytes, String returnJson) {

                        try {
                            // The bytes are parsed as a DataInterstitialV5 protobuf, and a parse
                            // failure is reported as error 145 through the same listener.
                            InterstitialRequestResponse interstitialRequestResponse = InterstitialRequestResponse.DataFormProtobufData(
                                    Interstitial.DataInterstitialV5.parseFrom(bytes)
                            );

                            handleResponse(adSlotId, interstitialRequestResponse, returnJson, activity, container, listener);

                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            listener.onError(adSlotId, 145, e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * A null response gives error 107 and a null or empty strategy list gives 110, each only when
     * listener is set. Otherwise each strategy entry becomes one AdBean in server order; for
     * example, three entries yield three beans that share this orderId and priority. The strategy
     * identifier and parallel number go into a StrategyParam keyed by the slot id.
     */
    public final void handleResponse(String adSlotId, InterstitialRequestResponse response, String returnJson, Activity activity, ViewGroup container, FullScreenVideoAdCallback listener) {

        if (response == null) {
            if (listener != null) {
                listener.onError(adSlotId, 107, "ad load error");
            }
            return;
        }

        // 获取源id号
        orderId = response.getOrderId();

        List<AdBean> adBeanList = new ArrayList<>();
        if (response.getStrategyArr() != null && response.getStrategyArr().size() > 0) {

            for (int i = 0, size = response.getStrategyArr().size(); i < size; i++) {
                InterstitialRequestResponse.StrategyArrDTO adBean = response.getStrategyArr().get(i);

                // 封装对象
                AdBean adBeanT = new AdBean(
                        adSlotId, adBean.getChannelIdentifier(),
                        adBean.getChannelIdentifier(),
                        "",
                        adBean.getSecretKey(),
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        orderId, 5000L,
                        adBean.getAppId(),
                        adBean.getAdsId(),
                        adBean.getThirdUnitId()
                );

                adBeanT.setAdType(priority);
                adBeanList.add(adBeanT);
            }

            StrategyParam strategyParam = new StrategyParam();
            strategyParam.setRequestId(adSlotId);
            strategyParam.setStrategyWay(response.getStrategyIdentifier());
            strategyParam.setStrategyExecNum(response.getParallelNumber());

            // configure passes the bean list with the fullScreenVideoAd type label and this
            // class's listener, and load then starts it.
            AdLoader.getInstance().setStrategy(strategyParam)
                    .configure(activity, container, adBeanList, "fullScreenVideoAd", listener)
                    .load();

        } else if (listener != null) {
            listener.onError(adSlotId, 110, "strategy data empty");
        }
    }


    /**
     * Each event maps to a message code for handler: 1 loaded, 7 shown, 4 clicked, 8 completed, 2
     * skipped, 5 closed, and 6 for timeout, error and onSuccess. Shown and clicked also dispatch
     * bid results 1 and 3, and shown, closed, error and success upload stored reports.
     */
    public final FullScreenVideoAdCallback listener = new FullScreenVideoAdCallback() {

        @Override
        public void onAdLoaded(AdBean adBean) {
            sendMessage(handler, 1, adBean);
        }

        @Override
        public void onAdShown(AdBean adBean) {
            FullInsertionReporter.dispatchBidResult(1, new AdErrorInfo(adBean));

            sendMessage(handler, 7, adBean);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onAdClicked(AdBean adBean) {
            FullInsertionReporter.dispatchBidResult(3, new AdErrorInfo(adBean));

            sendMessage(handler, 4, adBean);
        }

        @Override
        public void onAdCompleted(AdBean adBean) {
            sendMessage(handler, 8, adBean);
        }

        @Override
        public void onAdSkipped(AdBean adBean) {
            sendMessage(handler, 2, adBean);
        }

        @Override
        public void onAdClosed(AdBean adBean) {
            sendMessage(handler, 5, adBean);
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onTimeOut(String adSeat, int errorCode, String errorMsg) {
            sendMessage(handler, 6, new AdRequestError(adSeat, errorCode, errorMsg));
        }

        @Override
        public void onError(String adSeat, int errorCode, String errorMsg) {

            // orderId stays empty until a first response arrives, so a failure before any strategy
            // came back is not reported as a bid result.
            if (!TextUtils.isEmpty(orderId)) {
                FullInsertionReporter.dispatchBidResult(2, new AdErrorInfo(orderId, errorCode, errorMsg, slotId));
            }

            sendMessage(handler, 6, new AdRequestError(adSeat, errorCode, errorMsg));
            ReportStore.uploadPendingReports(activity);
        }

        // Reports the bid result together with the candidate ad list, then takes the same code-6
        // path as errors, so the app listener gets onError with the given code and message.
        @Override
        public void onSuccess(String adSeat, int errorCode, String errorMsg, List<AdBean> adBeanList) {

            if (!TextUtils.isEmpty(orderId)) {
                FullInsertionReporter.reportBidResultWithAds(2, new AdErrorInfo(orderId, errorCode, errorMsg, slotId), adBeanList);
            }

            sendMessage(handler, 6, new AdRequestError(adSeat, errorCode, errorMsg));
            ReportStore.uploadPendingReports(activity);
        }

        @Override
        public void onAdRecord(AdBean adBean) {
            // Keeps the bean for the later uploadPendingReports calls in the other events.
            ReportStore.saveAsync(adBean);
        }

        @Override
        public void onListLoaded(List<AdCandidate> candidates) {
        }
    };


    /**
     * Created with the object and without an explicit Looper, so it binds to the Looper of the
     * thread that first calls getInstance, and every adListener call runs there. Codes outside the
     * switch are ignored, and returning false leaves each message to the Handler's own
     * handleMessage as well.
     */
    public final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    if (adListener != null) {
                        adListener.onLoad();
                    }
                    break;
                case 4:
                    if (adListener != null) {
                        adListener.onClick();
                    }
                    break;

                case 5:
                    if (adListener != null) {
                        adListener.onClose();
                    }
                    break;

                case 2:
                    if (adListener != null) {
                        adListener.onSkipped();
                    }

                    break;

                case 7:
                    if (adListener != null) {
                        adListener.onPlayStart();
                    }
                    break;

                case 8:
                    if (adListener != null) {
                        adListener.onPlayEnd();
                    }
                    break;

                case 6:
                    // Both timeouts and failures arrive as code 6, carrying an AdRequestError.
                    AdRequestError adError = (AdRequestError) message.obj;
                    // The SDK message is wrapped in a fixed prefix and brackets, while the code
                    // and request id are passed through unchanged.
                    String errorMsg = "获取广告失败,请稍后重新获取【" + adError.getMessage() + "】";

                    if (adListener != null) {
                        adListener.onError(adError.getCode(), errorMsg, adError.getRequestId());
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Holds no cleanup; the shared instance and its fields stay as they are.
     */
    public void destroy() {
    }

}
