/*
 * Requests the content-alliance ad configuration for one slot and turns the reply into a strategy
 * run. init stores the activity, slot and listener on the shared instance and then calls
 * requestAds. The HTTP callback passes a parsed BannerRequestResponse, built from an object or
 * from protobuf bytes, to handleResponse. handleResponse builds one AdBean per strategy entry and
 * starts AdLoader with loadCallback. Failures go through loadCallback, which may report them under
 * the orderId that handleResponse stored, and then posts message 3 to handler. Listener calls
 * happen only inside handleMessage.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fn.sdk.Response.banner.Banner;
import com.fn.sdk.api.contentalliance.AllianceListener;
import com.fn.sdk.api.contentalliance.FnContentAllianceData;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class ContentAllianceLoader extends MessageSender<AllianceListener> {
    /**
     * Created by getInstance and shared by every caller, so a later init replaces the activity,
     * slot and listener set by an earlier one.
     */
    public static ContentAllianceLoader instance;
    public Activity activity;
    public String slotId;
    public AllianceListener listener;
    /**
     * Starts empty, so loadCallback skips error reporting until handleResponse has stored the
     * order id of a reply.
     */
    public String orderId = "";
    /**
     * The Handler is built without an explicit Looper, so it dispatches on the Looper of the
     * thread that constructs the loader, and every listener callback runs there. Each branch does
     * nothing if listener is null.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 4 delivers the loaded content, and 5 to 13 deliver page and video events for one
            // ContentItem. 3 carries an AdRequestError, and any other code is reported as error -1.
            switch (msg.what) {
                //拉取广告成功
                case 4: {
                    FnContentAllianceData obj = (FnContentAllianceData) msg.obj;
                    if (listener != null) {
                        listener.onLoadView(obj);
                    }
                }
                break;
                case 5: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPageEnter(obj);
                    }
                }
                break;
                case 6: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPageResume(obj);
                    }
                }
                break;
                case 7: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPagePause(obj);
                    }
                }
                break;
                case 8: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onPageLeave(obj);
                    }
                }
                break;
                case 9: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayStart(obj);
                    }
                }
                break;
                case 10: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayPaused(obj);
                    }
                }
                break;
                case 11: {
                    FnContentAllianceData.ContentItem ad = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayResume(ad);
                    }
                }
                break;
                case 12: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayCompleted(obj);
                    }
                }
                break;
                case 13: {
                    FnContentAllianceData.ContentItem obj = (FnContentAllianceData.ContentItem) msg.obj;
                    if (listener != null) {
                        listener.onVideoPlayError(obj);
                    }
                }
                break;
                case 3: {
                    // msg.obj must be an AdRequestError here. Its request id goes into the
                    // user-facing text and its message is passed as the detail.
                    AdRequestError requestError = (AdRequestError) msg.obj;
                    if (listener != null) {
                        listener.onError(requestError.getCode(), "获取广告失败,请稍后重新获取【" + requestError.getRequestId() + "】", requestError.getMessage());
                    }
                }
                break;
                default:
                    if (listener != null) {
                        listener.onError(-1, "获取广告失败,请稍后重新获取【" + -1 + "】", "unKnow api handler");
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });
    /**
     * Receives outcomes from requestAds, handleResponse and AdLoader, and turns failures into
     * message 3 on handler.
     */
    public final AdApi loadCallback = new AdApi() {

        @Override
        public void onSuccess(String adId, int adSourceType, String channelIdentifier, List<AdBean> adsProvider) {

            if (!TextUtils.isEmpty(orderId)) {
                // 广告错误上报
                AdRequestDispatcher.reportErrorsByType(2, new AdErrorInfo(orderId, adSourceType, channelIdentifier, slotId), adsProvider);
            }

            // sdk 错误回到
            sendMessage(handler, 3, new AdRequestError(adId, adSourceType, channelIdentifier));
            // 上报所有数据
            ReportStore.uploadPendingReports(activity);
        }

        // Only posts the error. Unlike onError, it neither reports against orderId nor uploads
        // pending reports.
        @Override
        public void onTimeOut(String adId, int code, String msg) {
            sendMessage(handler, 3, new AdRequestError(adId, code, msg));
        }


        // Reporting happens only when a reply has supplied an order id. The error is then posted
        // as message 3 so the listener gets it on the handler thread, and ReportStore is asked to
        // upload the reports queued for the activity.
        @Override
        public void onError(String adId, int code, String msg) {

            if (!TextUtils.isEmpty(orderId)) {
                // 广告错误上报
                AdRequestDispatcher.dispatchReport(2, 0, new AdErrorInfo(orderId, code, msg, slotId));
            }

            // sdk 错误回到
            sendMessage(handler, 3, new AdRequestError(adId, code, msg));
            // 上报所有数据
            ReportStore.uploadPendingReports(activity);

        }

        // Empty: this loader does not use candidate lists from the strategy run.
        @Override
        public void onListLoaded(List<AdCandidate> response) {

        }

    };

    /**
     * Creates the shared loader on the first call and returns that same object afterwards.
     */
    public static ContentAllianceLoader getInstance() {
        if (instance == null) {
            instance = new ContentAllianceLoader();
        }
        return instance;
    }

    /**
     * 初始化族联请求
     *
     * @param activity 当前页面
     * @param slotId   请求参数
     * @param listener 广告加载监听
     */
    public void init(Activity activity, String slotId, AllianceListener listener) {
        // The fields are set before requestAds because the request and its callbacks read activity
        // and slotId from them.
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
        requestAds();
    }


    /**
     * 请求广告
     */
    public final void requestAds() {

        // Each callback forwards failures to loadCallback and usable data to handleResponse.
        AdRequestDispatcher.requestEncode(activity, slotId, new HttpRequestCallback<BannerRequestResponse>() {
            @Override
            public void onFail(String adId, int code, String msg) {
                // handle error
                loadCallback.onError(adId, code, msg);
            }

            @Override
            public void onLoaded(String adId, BannerRequestResponse dataBean, String encrypt) {
                // load ads
                if (dataBean == null || dataBean.getStrategyArr() == null || dataBean.getStrategyArr().size() <= 0) {
                    if (dataBean == null) {
                        loadCallback.onError(adId, 107, "ad load error");
                    } else {
                        loadCallback.onError(adId, 110, "strategy data empty");
                    }
                    return;
                }
                handleResponse(adId, dataBean, activity, loadCallback);
            }

            @Override
            public void onBytes(String requestIdentifier, byte[] bytes, String encrypt) {
                Banner.DataBannerV5 dataBanner = null;
                try {
                    // Bytes that are not a valid DataBannerV5 raise
                    // InvalidProtocolBufferException, which is reported as code 145 with the
                    // parser's message. Unlike onLoaded, this path does not check the strategy
                    // list before calling handleResponse.
                    dataBanner = Banner.DataBannerV5.parseFrom(bytes);
                    BannerRequestResponse response = BannerRequestResponse.DataFormProtobufData(dataBanner);
                    HttpPostExecutor.log("", response.toString());
                    handleResponse(requestIdentifier, response, activity, loadCallback);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    loadCallback.onError(requestIdentifier, 145, e.getMessage());
                }
            }

            @Override
            public void onTimeOut(String requestIdentifier, int errCode, String msg) {
                loadCallback.onTimeOut(requestIdentifier, errCode, msg);
            }
        });
    }

    /**
     * 请求此slotId 对应配置
     *
     * @param adId     请求参丽
     * @param response 上一网络请求解析参数
     * @param activity 当前页面
     */
    public final void handleResponse(String adId, BannerRequestResponse response, Activity activity, AdApi api) {
        // A null response reports 107 if api is given, and returns before orderId changes.
        if (response == null) {
            if (api != null)
                api.onError(adId, 107, "ad load error");
            return;
        }

        // Stored before the loader starts, so loadCallback.onError reports later failures of this
        // run under this order id.
        orderId = response.getOrderId();
        List<AdBean> adList = new ArrayList<>();

        String adsId;
        String appId;
        if (response.getStrategyArr().size() > 0) {
            for (int i = 0, len = response.getStrategyArr().size(); i < len; i++) {
                BannerRequestResponse.StrategyArrDTO ad = response.getStrategyArr().get(i);
                adsId = ad.getAdsId();
                appId = ad.getAppId();

                // Builds one AdBean per strategy entry in list order, so three entries give three
                // beans. The channel identifier fills two arguments, and the constant 5000 and the
                // empty strings are passed as they stand.
                adList.add(new AdBean(adId, ad.getChannelIdentifier(), ad.getChannelIdentifier(), "", ad.getSecretKey(), ad.getThirdAppId(), ad.getThirdAdsId(), orderId, 5000, appId, adsId, ""));
            }

            // Request id, strategy mode and parallel count come from the reply. Width, timeout and
            // param count keep the StrategyParam defaults.
            StrategyParam param = new StrategyParam();
            param.setRequestId(adId);
            param.setStrategyWay(response.getStrategyIdentifier());
            param.setStrategyExecNum(response.getParallelNumber());

            // setStrategy comes before configure and load so the run uses this param. The null
            // argument and the "videoAd" label are passed as they stand, and api receives the
            // outcome.
            AdLoader.getInstance()
                    .setStrategy(param)
                    .configure(activity, null, adList, "videoAd", api)
                    .load();
        } else {
            // Not reached from onLoaded, which already rejects an empty list, but reached from
            // onBytes when the decoded reply has no strategies.
            if (api != null)
                api.onError(adId, 110, "strategy data empty");
        }
    }
}
