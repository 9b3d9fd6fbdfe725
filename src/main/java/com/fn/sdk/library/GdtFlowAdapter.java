/*
 * Requests native express flow ads through an FnGdtFlowInformation module and turns its view
 * callbacks into FnFlowData for a FlowAdListener. Callers build the adapter from an AdBean
 * strategy and call init, which constructs the module with the shared listener and the request id
 * from the reporter's config. They then call load, which checks the third-party ad id, clamps
 * adCount and calls exec. Results come back only through listener, which wraps each
 * NativeExpressADView and forwards it with adBean. Neither init nor load throws to the caller:
 * failures go to reporter.reportError and the tagged error log with code 105, 106 or 107, and both
 * methods return this for chaining.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.gdt.listener.FnNativeExpressADListener;
import com.dormelor.gdt.moduleAd.FnGdtFlowInformation;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Native express flow adapter. init must run before load, or load reports 105.
 */
public class GdtFlowAdapter extends ChannelAdBase<GdtFlowAdapter> {

    /**
     * 上下文
     */
    public Activity activity;
    /**
     * 日志TAG
     */
    public String logTag = "";
    /**
     * 广告位ID
     */
    public String adPosition = "";
    /**
     * 渠道名
     */
    public String channelName = "";
    /**
     * 策略信息
     */
    public AdBean adBean;
    /**
     * 广告回调接口
     */
    public FlowAdListener callback;
    /**
     * 广告数量
     */
    public int adCount = 1;

    /**
     * 构造方法
     *
     * @param activity 上下文
     * @param logTag   日志TAG
     * @param adPos    广告位ID
     * @param channel  渠道名
     * @param adBean   策略信息
     * @param count    广告数量
     * @param callback 广告回调接口
     */
    public GdtFlowAdapter(Activity activity, String logTag, String appId, String adPos, String channel,
                   AdBean adBean, int count, FlowAdListener callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.adPosition = adPos;
        this.channelName = channel;
        this.adBean = adBean;
        // Stored exactly as given; the 1..3 clamp is applied only later, in load.
        this.adCount = count;
        this.callback = callback;
    }

    /**
     * Stays null until init succeeds.
     */
    public FnGdtFlowInformation flowInformation;


    /**
     * 预加载广告
     */
    public GdtFlowAdapter load() {
        //如果AdId为空
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            //上报错误码
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"),
                    true);
            // Returns before the flowInformation check, so an empty ad id gets only this 107
            // report and never a 105, even when init was skipped.
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107, "adId empty error"));
            return this;
        }
        // Assigned in init as soon as the FnGdtFlowInformation constructor returns; calling load
        // without init, or after that constructor threw, lands in the else branch.
        if (flowInformation != null) {
            // 广告数量限制在1到3之间
            if (adCount <= 0) {
                // The count is clamped to 1..3, e.g. 0 becomes 1 and 5 becomes 3. It only changes
                // adCount after init has already passed the old value to FnGdtFlowInformation.
                adCount = 1;
            }
            if (adCount > 3) {
                adCount = 3;
            }
            // The outcome of this call arrives through the listener that init handed to the
            // module, not through any return value.
            flowInformation.exec();

        } else {
            //上报数据
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(105, "ad adpi object null"));
        }
        // Returns this on every path so calls can be chained; the caller learns of failures only
        // through the reports.
        return this;
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when init passes it on; its methods read logTag, adBean and callback at call time, so later
     * changes to those fields take effect.
     */
    public final FnNativeExpressADListener listener = new FnNativeExpressADListener() {


        /**
         * 广告点击回调
         */
        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "onADClicked");
            // Each single-view callback wraps its view in a fresh FnFlowData(1) and hands it to
            // callback together with adBean; the null check lets the adapter run without a
            // listener.
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(nativeExpressADView);
            if (callback != null) {
                callback.onFlowShown(flowData, adBean);
            }
        }

        /**
         * 广告浮层关闭回调
         */
        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            // Overlay open and close, leaving the app and the render results are only logged;
            // nothing reaches callback for them.
            LogUtil.logDebugTagged(logTag, "onADCloseOverlay");
        }

        /**
         * 广告关闭回调
         */
        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "onADClosed");
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(nativeExpressADView);
            if (callback != null) {
                callback.onFlowLoaded(flowData, adBean);
            }
        }

        /**
         * 广告曝光回调
         */
        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "onADExposure");
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(nativeExpressADView);
            if (callback != null) {
                callback.onFlowFailed(flowData, adBean);
            }
        }

        /**
         * 广告离开应用回调
         */
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "onADLeftApplication");
        }

        /**
         * 广告加载完毕回调
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // When canShow returns false, the loaded views are dropped with no log line and no
            // callback.
            if (reporter.canShow(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtil.logDebugTaggedSimple(logTag, "onADLoad");
                // Builds one FnFlowData per view in the order given, e.g. three views give a
                // three-item list; an empty list is still passed to onFlowList.
                int len = list.size();
                List<FnFlowData> lists = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    NativeExpressADView adView = list.get(i);
                    FnFlowData flowData = new FnFlowData(1);
                    flowData.setViews(adView);
                    lists.add(flowData);
                }
                if (callback != null) {
                    callback.onFlowList(lists, adBean);
                }
            }
        }

        /**
         * 广告浮层打开回调
         */
        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "onADOpenOverlay");
        }

        /**
         * 拖取广告错误
         */
        @Override
        public void onNoAD(int code, String message) {
            //上报数据
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), code, message),
                    true);
            // The channel's own code and message appear only in the formatted text and the log;
            // the code reported for this event is 107.
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(107,
                    String.format("onNoAD: on ad error, %d, %s", code, message)));
        }

        /**
         * 渲染失败回调
         */
        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "xxx onRenderFail:");
        }

        /**
         * 渲染成功回调
         */
        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            LogUtil.logDebugTaggedSimple(logTag, "onRenderSuccess");
        }

        @Override
        public void onRequest() {
            if (callback != null) {
                // onRequest only notifies the callback; it carries no data and is not logged.
                callback.onFlowAd(adBean);
            }
        }
    };

    public GdtFlowAdapter init() {
        try {
            // adCount is read here, before load clamps it, and the request id is taken from the
            // reporter's config at init time.
            flowInformation = new FnGdtFlowInformation(activity,adPosition,adBean.getThirdAdsId(),adCount,reporter.getConfig().getRequestId(),listener);
            // If this call throws, flowInformation is already assigned, so a later load still
            // reaches exec.
            flowInformation.init();

        } catch (NoSuchMethodException | ClassNotFoundException e) {
            // Each catch group prints the error, reports code 106 with its own message prefix and
            // logs it, without rethrowing.
            e.printStackTrace();
            //上报错误码
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "No channel package at present " + e.getMessage()));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();

            //上报错误码
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "unknown error " + e.getMessage()));
        } catch (InstantiationException e) {
            e.printStackTrace();
            //上报错误码
            reporter.reportError(adBean.getChannelNumber(), channelName, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                    106,
                    ErrorFormatter.formatError(adBean.getChannelName(), adBean.getChannelNumber(), 106, "api init error " + e.getMessage()),
                    false);
            LogUtil.logErrorEventTagged(logTag, new ResultInfo(106, "class init error " + e.getMessage()));
        }
        // Returns this whether or not construction succeeded, so init().load() can be chained;
        // after a constructor failure, load reports 105.
        return this;
    }

    @Override
    public GdtFlowAdapter self() {
        // Returns this typed as GdtFlowAdapter for the self-typed ChannelAdBase.
        return this;
    }

}
