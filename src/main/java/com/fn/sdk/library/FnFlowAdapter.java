/*
 * Loads native flow ads through a channel FnFlow object created by reflection and passes the
 * results to a FlowAdListener as FnFlowData items. createChannelApi() builds flowApi from
 * channelPackage. loadAd() checks the ad id and then calls flowApi.loadAd with flowListener.
 * flowListener maps each SDK event to a callback method and sends errors to reporter. posId and
 * adBean identify the slot in every report, and adCount sets how many ads are requested.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnFlow;
import com.dormelor.sdk.api.FnFlowListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class FnFlowAdapter extends ChannelAdBase<FnFlowAdapter> {
    /**
     * logTag labels log lines and is also embedded in the error text sent to the callback.
     */
    public String logTag = "";
    /**
     * channelPackage is the prefix for the class lookup by reflection in createChannelApi.
     */
    public String channelPackage = "";
    public Activity activity;
    public String posId = "";
    public AdBean adBean;
    /**
     * Defaults to 1, but the constructor always overwrites it with its argument, which loadAd
     * passes on to the SDK.
     */
    public int adCount = 1;
    public FnFlow flowApi;
    public FlowAdListener callback;

    /**
     * The tag argument is accepted but not stored. logTag is used for logging instead.
     */
    public FnFlowAdapter(Activity activity, String logTag, String tag, String channelPackage,
                         String posId, AdBean adBean, int adCount, FlowAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelPackage = channelPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }

    @Override
    public FnFlowAdapter self() {
        return this;
    }

    /**
     * Must run before loadAd; every failure here leaves flowApi null, so loadAd then reports 105.
     */
    public FnFlowAdapter createChannelApi() {
        // Example: channelPackage "a.b" gives the class name "a.b.api.FnFlow", and findConstructor
        // is asked for a constructor with no parameter types.
        try {
            // the channel's FnFlow implementation is looked up by its package name
            flowApi = (FnFlow) findConstructor(String.format("%s.%s",
                channelPackage, "api.FnFlow")
            ).newInstance();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();

            reporter.reportError(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                106,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106,
                    "No channel package at present " + e.getMessage()),
                false
            );

            LogUtil.logErrorEventTagged(logTag,
                new ResultInfo(106, "No channel package at present " + e.getMessage())
            );
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();

            reporter.reportError(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                106,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106,
                    "unknown error " + e.getMessage()),
                false
            );

            LogUtil.logErrorEventTagged(logTag,
                new ResultInfo(106, "unknown error " + e.getMessage())
            );
        } catch (InstantiationException e) {
            // Unlike the other branches, this one prints no stack trace but still reports and logs
            // 106.
            reporter.reportError(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                106,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    106,
                    "unknown error " + e.getMessage()),
                false
            );

            LogUtil.logErrorEventTagged(logTag,
                new ResultInfo(106, "unknown error " + e.getMessage())
            );
        }

        return this;
    }

    /**
     * Exactly one outcome: 107 when the third-party ad id is empty, 105 when no channel API was
     * created, otherwise the request goes out.
     */
    public FnFlowAdapter loadAd() {
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            reporter.reportError(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                107,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    107,
                    "adId empty error"),
                true
            );

            LogUtil.logErrorEventTagged(logTag,
                new ResultInfo(107, "adId empty error")
            );
        } else if (flowApi != null) {
            // onFlowAd fires before the request, so it marks the attempt, not a loaded ad.
            if (callback != null) {
                callback.onFlowAd(adBean);
            }

            // adCount and flowListener are passed straight through. Results arrive later in
            // flowListener, not as a return value.
            flowApi.loadAd(activity, adBean.getThirdAdsId(), adCount, flowListener);
        } else {
            reporter.reportError(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                105,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    105,
                    "ad api object null"),
                false
            );

            LogUtil.logErrorEventTagged(logTag,
                new ResultInfo(105, "ad api object null")
            );
        }

        return this;
    }

    /**
     * Not final, so it can be replaced before loadAd runs. loadAd passes whichever instance is
     * current at that moment.
     */
    public FnFlowListener flowListener = new FnFlowListener() {
        @Override
        public void onLoaded(List<View> flows) {
            // Views reach the callback only when reportLoaded returns true; otherwise the loaded
            // views are dropped with no callback.
            if (reporter.canShow(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(), adBean.getThirdAdsId())) {

                LogUtil.logDebugTagged(logTag, "onADLoad");

                // size is read once. An empty list yields an empty flowDatas, which is still
                // passed to onFlowList.
                int size = flows.size();
                List<FnFlowData> flowDatas = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Each returned view is wrapped one per FnFlowData with type 3, keeping the
                    // order of the list.
                    FnFlowData flowData = new FnFlowData(3);
                    flowData.setViews(flows.get(i));
                    flowDatas.add(flowData);
                }

                if (callback != null) {
                    callback.onFlowList(flowDatas, adBean);
                }
            }
        }

        @Override
        public void onError(int code, String error, String source) {
            // The channel's own code is kept only inside the formatted message; the reported code
            // and the callback code are always 107.
            reporter.reportError(adBean.getChannelNumber(), posId,
                adBean.getThirdAppId(),
                adBean.getThirdAdsId(),
                107,
                ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(),
                    code, error),
                true
            );

            // The same text goes to the log and to callback.onError. For example, logTag "Flow",
            // code 40004 and error "no fill" give "[Flow] onError: on ad error, 40004, no fill".
            // The source argument is not used.
            LogUtil.logErrorEventTagged(logTag,
                new ResultInfo(107,
                    String.format("[%s] onError: on ad error, %d, %s", logTag, code, error)
                )
            );

            if (callback != null) {
                callback.onError(adBean.getRequestId(),
                    107,
                    String.format("[%s] onError: on ad error, %d, %s", logTag, code, error)
                );
            }
        }

        @Override
        public void onClick() {
            // Clicks are forwarded as onFlowShown with a null item.
            if (callback != null) {
                callback.onFlowShown(null, adBean);
            }
        }

        @Override
        public void onExposure() {
            // Exposure is forwarded as onFlowFailed with a null item.
            if (callback != null) {
                callback.onFlowFailed(null, adBean);
            }
        }

        @Override
        public void onClose(View view) {
            // The closed view is wrapped as type 3 and forwarded through onFlowLoaded.
            FnFlowData flowData = new FnFlowData(3);
            flowData.setViews(view);
            if (callback != null) {
                callback.onFlowLoaded(flowData, adBean);
            }
        }
    };

}
