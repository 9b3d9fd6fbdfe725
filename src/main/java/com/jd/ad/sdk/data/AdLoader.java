/*
 * Loads express and native ads through one shared singleton. Each load method gets the request URL
 * for the placement from the current config. If the URL is empty, it reports the error to the
 * caller's callback and to EventReporter and stops. Otherwise it builds a request body and an HTTP
 * request that uses the config timeout and a result listener, reports a load event, and then
 * enqueues the request. Any exception raised during this setup is sent to the callback with code
 * 20001 and reported as a load-stage exception.
 */
package com.jd.ad.sdk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.ad.sdk.constant.AdEnums;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.entity.AdConfig;
import com.jd.ad.sdk.manager.ConfigManager;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.net.HttpClient;
import com.jd.ad.sdk.net.HttpRequest;
import com.jd.ad.sdk.net.RequestBody;
import com.jd.ad.sdk.net.RequestHelper;
import com.jd.ad.sdk.net.ResponseParser;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.slot.JadSlot;
import com.jd.ad.sdk.util.ContextHolder;
import com.jd.ad.sdk.util.JsonUtils;
import com.jd.ad.sdk.util.ParserFactory;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 广告加载实现类
 */
public class AdLoader implements AdLoadService {
    /**
     * 获取单例
     */
    public static AdLoader getInstance() {
        // Holder-class idiom: the single instance is created when InstanceHolder is first touched,
        // and the JVM makes that class initialization run once even across threads.
        return AdLoader.InstanceHolder.instance;
    }

    /**
     * 获取配置信息
     */
    private AdConfig getAdConfig() {
        return ConfigManager.getConfig();
    }

    @Override
    public void loadExpressAd(Context context, JadSlot jadSlot, AdLoadService.LoadCallback listener, AdEnums.AdType adType) {
        try {
            new StringBuilder().append("loadExpressAd jadSlot=").append(jadSlot).toString();
            // The same requestId is used for the empty-URL error report, the load event and the
            // result listener, so all reports for one load share it.
            String requestId = jadSlot.getRequestId();
            AdConfig jadConfig = ConfigManager.getConfig();
            String jadUrl = RequestHelper.getRequestUrl(jadConfig, jadSlot.getPlacementId());
            // Covers both a null and an empty URL. The early return means no request body is built
            // and nothing is sent.
            if (TextUtils.isEmpty(jadUrl)) {
                listener.onError(getEmptyUrlCode(), "url is null");
                EventReporter.reportError(requestId, EventReporter.STAGE_REQUEST, getEmptyUrlCode(),
                        buildRequestJson(jadSlot.getPlacementId(), adType));

                return;
            }
            byte[] buff = RequestHelper.buildExpressRequestBody(context.getApplicationContext(), jadSlot, requestId);
            RequestBody requestBody = new RequestBody(buff);

            ResponseParser parser = ParserFactory.create();
            // Start timestamp taken before the request is queued and handed to the listener
            // together with the caller's callback, slot and ad type.
            long requestLoadTime = System.currentTimeMillis();
            HttpRequest.Builder request = HttpClient.newRequestBuilder();
            request.url(jadUrl);
            request.body(requestBody);
            request.parser(parser);
            // The config timeout is cast from long to int for both the connect and read timeouts,
            // so a value above Integer.MAX_VALUE would wrap.
            request.connectTimeout((int) jadConfig.getTimeout());
            request.readTimeout((int) jadConfig.getTimeout());
            request = request.callback(new ExpressAdRequestListener(this, requestLoadTime, listener, requestId, jadSlot, adType));

            // Time elapsed since the slot's own load time. For example, a slot stamped at 1000 ms
            // that reaches this line at 1250 ms reports 250.
            long loadTime = System.currentTimeMillis() - jadSlot.getLoadTime();
            // The seventh argument, 1, marks an express load; the native path passes 2.
            reportLoadEvent(requestId, jadSlot.getPlacementId(), jadSlot.getAdType(),
                    jadSlot.getSen(), (int) jadSlot.getHeight(), (int) jadSlot.getWidth(),
                    1, loadTime);
            // Queued only after the load event is reported, so that report is made before the
            // request goes out.
            request.enqueue();
        } catch (Exception e) {
            listener.onError(getLoadFailedCode(), e.getMessage());
            Log.getStackTraceString(e);
            EventReporter.reportException(EventReporter.STAGE_LOAD, EventReporter.ERROR_TYPE_LOAD, getLoadFailedCode(),
                    e.getMessage());
        }
    }

    /**
     * 请求原生广告
     *
     * @param context         上下文
     * @param jad             原生广告位
     * @param jadNativeAdBase 回调方法
     * @param posId           请求标识
     * @param adType          广告类型
     */
    @Override
    public void loadNativeAd(Context context, JadNativeSlot jad, JadNativeAdCallback jadNativeAdBase, String posId, AdEnums.AdType adType) {
        try {
            new StringBuilder().append("loadNativeAd jadSlot=").append(jad).toString();

            //获取context
            if (context != null) {
                context = context.getApplicationContext();
            } else {
                context = ContextHolder.getContext();
            }
            //获取配置文件中配置的URL
            AdConfig jadConfig = ConfigManager.getConfig();
            String jadUrl = RequestHelper.getRequestUrl(jadConfig, jad.getPlacementId());
            if (TextUtils.isEmpty(jadUrl)) {

                // On failure, the native callback receives a null ad and a built error object
                // rather than a code and message pair.
                jadNativeAdBase.nativeAdDidFail(null, JadErrorBuilder.buildError(getEmptyUrlCode(), "url is null"));
                EventReporter.reportError(posId, EventReporter.STAGE_REQUEST, getEmptyUrlCode(),
                        buildRequestJson(jad.getPlacementId(), adType));

                return;
            }
            //构建请求体
            byte[] buff = RequestHelper.buildNativeRequestBody(context, jad, posId);
            long requestLoadTime = System.currentTimeMillis();
            RequestBody requestBody = new RequestBody(buff);

            ResponseParser parser = ParserFactory.create();
            HttpRequest.Builder request = HttpClient.newRequestBuilder();
            request.url(jadUrl);
            request.body(requestBody);
            request.parser(parser);
            request.connectTimeout((int) jadConfig.getTimeout());
            request.readTimeout((int) jadConfig.getTimeout());
            request = request.callback(new NativeAdRequestListener(this, requestLoadTime, jadNativeAdBase, buff, jadUrl, posId, jad, adType));

            long loadTime = System.currentTimeMillis() - jad.getLoadTime();
            // The native slot's ad type goes through AdEnums.toAdType before reporting, while the
            // express slot already supplies an AdEnums.AdType.
            reportLoadEvent(posId, jad.getPlacementId(), AdEnums.toAdType(jad.getAdType()),
                    jad.getSen(), (int) jad.getHeight(), (int) jad.getWidth(),
                    2, loadTime);
            request.enqueue();
        } catch (Exception e) {
            jadNativeAdBase.nativeAdDidFail(null, JadErrorBuilder.buildError(getLoadFailedCode(), e.getMessage()));
            Log.getStackTraceString(e);
            EventReporter.reportException(EventReporter.STAGE_LOAD, EventReporter.ERROR_TYPE_LOAD, getLoadFailedCode(),
                    e.getMessage());
        }
    }

    static class InstanceHolder {
        public static AdLoader instance = new AdLoader();

        public InstanceHolder() {
        }
    }

    /**
     * Builds the JSON sent with empty-URL errors. For example, placement "p1" with an ad type of
     * ordinal 2 gives {"pid":"p1","adt":2}. Because it uses ordinal(), reordering the AdType
     * constants changes the reported values.
     */
    public String buildRequestJson(String placementId, AdEnums.AdType adType) {
        JSONObject requestJson = new JSONObject();
        JsonUtils.put(requestJson, "pid", placementId);
        JsonUtils.put(requestJson, "adt", adType.ordinal());
        return NBSJSONObjectInstrumentation.toString(requestJson);
    }

    /**
     * 上报加载事件
     *
     * @param posId           请求标识
     * @param placementId     广告位id
     * @param adType          广告类型
     * @param sec             场景
     * @param containerHeight 容器高度
     * @param containerWidth  容器宽度
     * @param interactType    加载类型
     * @param costTime        耗时
     */
    public void reportLoadEvent(String posId, String placementId, AdEnums.AdType adType, int sec, int containerHeight, int containerWidth, int interactType, long costTime) {
        // The source is always AN. The slot size is recorded before the event is reported, and -1
        // fills the fixed argument slot of reportLoad.
        AdEnums.AdSource jadSource = AdEnums.AdSource.AN;
        AdSizeRecorder.record(adType, placementId, containerWidth, containerHeight);
        EventReporter.reportLoad(posId, placementId, jadSource, adType, sec, containerHeight, containerWidth, -1, interactType, costTime);
    }

    /**
     * 上报加载结果
     *
     * @param posId           请求标识
     * @param placementId     广告位id
     * @param adType          广告类型
     * @param sec             场景
     * @param containerHeight 容器高度
     * @param costTime        耗时
     */
    public void reportSimpleEvent(String posId, String placementId, AdEnums.AdType adType, int sec, int containerHeight, long costTime) {
        // Reports a load result with source AN and a fixed final argument of 0. It takes no width,
        // unlike the load and error reports.
        EventReporter.reportLoadResult(posId, placementId, AdEnums.AdSource.AN, adType, sec, containerHeight, costTime, 0);
    }

    /**
     * 上报错误信息
     *
     * @param requestId       请求标识
     * @param errorCode       错误码
     * @param errorMsg        错误信息
     * @param adType          广告类型
     * @param containerHeight 容器高度
     * @param containerWidth  容器宽度
     */
    public void reportErrorEvent(String requestId, int errorCode, String errorMsg, AdEnums.AdType adType, int containerHeight, int containerWidth) {
        // Error details are reported with the request stage as the interaction type and a fixed
        // -700 code alongside the caller's errorCode.
        int interactionType = EventReporter.STAGE_REQUEST;
        AdEnums.AdSource jadSource = AdEnums.AdSource.AN;
        AdSizeRecorder.record(adType, errorMsg, containerWidth, containerHeight);
        EventReporter.reportErrorDetail(requestId, interactionType, -700, errorCode, errorMsg, jadSource, adType, containerHeight, containerWidth, -1);
    }


    /**
     * 20001 is the code for any exception thrown while setting up a load.
     */
    private int getLoadFailedCode() {
        return 20001;
    }

    /**
     * 20007 is the code for a missing request URL.
     */
    private int getEmptyUrlCode() {
        return 20007;
    }
}
