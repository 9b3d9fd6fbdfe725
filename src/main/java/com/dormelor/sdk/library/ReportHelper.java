/*
 * Sends ad tracking and reporting requests over HTTP, and holds a few small helpers. Report
 * methods copy ids from an AdBean into a BaseReportData, serialize it to JSON with fastjson,
 * Base64-encode it, prefix eight random alphanumeric characters and POST the result as the single
 * "data" field. The target is the bean's own report URL when it has one, or else
 * buildUrl("/report"). Both httpGet and httpPost lazily create the shared HttpCallbacks.instance
 * and hand each request to its executor as a task. The splash request is the one path whose
 * parameters are signed by signParams before posting.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.BaseReportData;
import com.dormelor.sdk.event.http.databean.ItemEventType;
import com.dormelor.sdk.event.http.databean.ReportData;
import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 广告上报与网络请求工具
 */
public class ReportHelper {

    /**
     * 发起 GET 上报请求
     */
    public static void httpGet(String url) {
        // The shared client is created on first use and reused by every later GET and POST from
        // this class.
        if (HttpCallbacks.instance == null) {
            HttpCallbacks.instance = new HttpCallbacks<>();
        }
        HttpCallbacks client = HttpCallbacks.instance;
        ReportCallback callback = new ReportCallback();
        String.format("请求[get] url=>%s", url);
        // The request is handed to the client's executor as a GetRequestTask, and the response
        // goes to a new ReportCallback, not back to the caller.
        client.executor.execute(new GetRequestTask(client, url, callback));
    }

    /**
     * 上报类型为 1 的监测地址
     *
     * @param adConfig
     */
    public static void requestUrlsType1(AdConfig adConfig) {
        // Nothing is sent unless adConfig exists and has at least one track event; each non-empty
        // URL from getNotifyUrls("1") becomes its own GET, and empty or null entries are skipped.
        if (adConfig != null && adConfig.trackEvents != null && adConfig.trackEvents.size() > 0) {
            // The raw double cast compiles whatever getNotifyUrls returns; at runtime it must be
            // an ArrayList of Strings, or a ClassCastException is thrown here or in the loop.
            ArrayList<String> str = (ArrayList<String>) (ArrayList) adConfig.getNotifyUrls("1");
            for (String url : str) {
                if (!TextUtils.isEmpty(url)) {
                    httpGet(url);
                }
            }
        }
    }

    /**
     * Unlike the type 1 and 2 variants, adConfig must not be null, because trackEvents is read
     * before any check; given a config, it sends one GET per non-empty URL from
     * getNotifyUrls("3").
     */
    public static void requestUrlsType3(AdConfig adConfig) {
        List<ItemEventType> tkUrls = adConfig.trackEvents;
        if (tkUrls != null && tkUrls.size() > 0) {
            ArrayList<String> str = (ArrayList<String>) (ArrayList) adConfig.getNotifyUrls("3");
            for (String url : str) {
                if (!TextUtils.isEmpty(url)) {
                    httpGet(url);
                }
            }
        }
    }

    //domain
    public static String buildUrl(String url) {
        // Joins the test or production host, chosen by DormeLorConf's isTest flag, with "/v1" and
        // the given path, so the path should start with a slash: "/report" becomes the host
        // followed by "/v1/report".
        return (DormeLorConf.config().isTest() ? "http://test.adserver.example" : "https://adserver.example") + "/" + "v1" + url;
    }

    /**
     * 上报类型为 2 的监测地址
     *
     * @param adConfig
     */
    public static void requestUrlsType2(AdConfig adConfig) {
        // Same guards as type 1; only the event type passed to getNotifyUrls differs.
        if (adConfig != null && adConfig.trackEvents != null && adConfig.trackEvents.size() > 0) {
            ArrayList<String> str = (ArrayList<String>) (ArrayList) adConfig.getNotifyUrls("2");
            for (String url : str) {
                if (!TextUtils.isEmpty(url)) {
                    httpGet(url);
                }
            }
        }
    }

    /**
     * Adds dynamicKey (a dash-free random UUID, 32 hex characters) and timeStamp (epoch
     * milliseconds) to the caller's map. It then signs the map, stores the result under "sign" and
     * returns that same mutated map, so the map must be mutable. The signing secret is the first
     * 16 characters of dynamicKey, so a receiver can rebuild it from the dynamicKey parameter.
     */
    public static Map<String, String> signParams(Map<String, String> params) {
        long timeStamp = System.currentTimeMillis();
        String dynamicKey = UUID.randomUUID().toString().replace("-", "");
        String key = dynamicKey.substring(0, 16);
        //添加非业务参数
        params.put("dynamicKey", dynamicKey);
        params.put("timeStamp", String.valueOf(timeStamp));
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> copyParam = new HashMap<>();
        if (params.size() > 0) {
            for (String paramName : params.keySet()) {
                String fieldValue = params.get(paramName);
                // Any existing sign or signType entry, matched case-insensitively, is kept out of
                // the signed input; a stale sign is overwritten at the end, while signType stays
                // in the map.
                if (!(paramName.equalsIgnoreCase("sign") ||
                        paramName.equalsIgnoreCase("signType"))) {
                    copyParam.put(paramName, fieldValue);
                }
            }
        }
        ArrayList<String> keys = new ArrayList<>(copyParam.keySet());
        // Keys are sorted by String natural order, which is case-sensitive and puts uppercase
        // before lowercase, so sender and receiver must sort the same way.
        Collections.sort(keys);
        int valueSize = keys.size();
        // Builds key=value pairs joined by "&", with none after the last pair. For example,
        // {app_id=A, ads_id=B} gives "ads_id=B&app_id=A&dynamicKey=D&timeStamp=T", where D and T
        // are the values added above.
        for (int index = 0; index < valueSize; index++) {
            String key1 = keys.get(index);
            String val = copyParam.get(key1);
            // Null values are left out of the signed string but stay in the map that is sent.
            if (val == null || val == "") {
                continue;
            }
            if (index == valueSize - 1) {
                stringBuilder.append(key1).append("=").append(val);
            } else {
                stringBuilder.append(key1)
                        .append("=").append(val)
                        .append("&");
            }
        }
        // The secret goes last; for the example above the input ends "&timeStamp=T&key=" followed
        // by the first 16 characters of D.
        stringBuilder.append("&").append("key=").append(key);
        // The result of SignUtil.sign is upper-cased before it is stored, so a receiver comparing
        // signatures must use the same case.
        String sign = SignUtil.sign(stringBuilder.toString(), "UTF-8").toUpperCase();
        params.put("sign", sign);
        return params;
    }

    /**
     * Sends size-bearing reports which, unlike sendReport, also carry adW, adH and the bean's ext;
     * reportData and its AdBean must be non-null. reportType 10 yields two POSTs (types "10" then
     * "1"), 1 yields one, and any other value sends nothing.
     */
    public static void sendAdSizeReport(int reportType, String adW, String adH, ReportData reportData) {
        //根据reportType来区分上报的类型
        BaseReportData mBaseReportData = null;
        switch (reportType) {
            case 10:
                AdBean adBeanLuoShow1 = reportData.getAdBean();
                adBeanLuoShow1.toString();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBeanLuoShow1.getAppId())
                        .setAdsId(adBeanLuoShow1.getAdId())
                        .setThAdsId(adBeanLuoShow1.getThAdsId())
                        .setThAPPId(adBeanLuoShow1.getThAppId())
                        .setType("10")
                        .setRequestId(adBeanLuoShow1.getOrderId())
                        .setAdH(adH)
                        .setAdW(adW)
                        .setExt(adBeanLuoShow1.getExt());
                String json21 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes21 = Base64.encode(json21.getBytes(), Base64.DEFAULT);
                Map<String, String> maps21 = new HashMap<>();
                // Base64 output is ASCII, so turning the bytes back into a String with the default
                // charset loses nothing.
                String dataStr21 = new String(bytes21);
                // Eight random characters are prepended to the Base64 payload, which the receiver
                // must strip. Base64.DEFAULT also inserts line breaks.
                dataStr21 = ReportHelper.randomString(8) + dataStr21;
                maps21.put("data", dataStr21);
                // An empty or null report URL on the bean falls back to the default report
                // endpoint.
                String realRl21 = TextUtils.isEmpty(adBeanLuoShow1.getReportsUrl()) ? buildUrl("/report") : adBeanLuoShow1.getReportsUrl();
                // No result callback is given, so nothing here waits for or reads the response;
                // httpPost also adds a requestId to maps21.
                httpPost(realRl21, maps21, null);
                // 类型 10 上报后继续发送类型 1 上报
            case 1:
                AdBean adBeanLuoShow = reportData.getAdBean();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBeanLuoShow.getAppId())
                        .setAdsId(adBeanLuoShow.getAdId())
                        .setThAdsId(adBeanLuoShow.getThAdsId())
                        .setThAPPId(adBeanLuoShow.getThAppId())
                        .setType("1")
                        .setRequestId(adBeanLuoShow.getOrderId())
                        .setAdH(adH)
                        .setAdW(adW)
                        .setExt(adBeanLuoShow.getExt());
                String json2 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes2 = Base64.encode(json2.getBytes(), Base64.DEFAULT);
                Map<String, String> maps2 = new HashMap<>();
                String dataStr2 = new String(bytes2);
                dataStr2 = ReportHelper.randomString(8) + dataStr2;
                maps2.put("data", dataStr2);
                String realRl2 = TextUtils.isEmpty(adBeanLuoShow.getReportsUrl()) ? buildUrl("/report") : adBeanLuoShow.getReportsUrl();
                httpPost(realRl2, maps2, null);

                break;
        }
    }

    /**
     * Puts a fresh 32-character requestId into params, replacing any existing one, and queues a
     * PostRequestTask on the shared client's executor. The caller's map must be mutable: a
     * read-only map such as Collections.emptyMap() would throw UnsupportedOperationException. The
     * optional callback is wrapped in a ResponseCallback, and a null callback is passed to it as
     * is.
     */
    public static <T> void httpPost(String url, Map<String, String> params, ResultCallback<T> callback) {
        if (HttpCallbacks.instance == null) {
            HttpCallbacks.instance = new HttpCallbacks<>();
        }
        HttpCallbacks client = HttpCallbacks.instance;
        ResponseCallback responseCallback = new ResponseCallback(callback);
        String requestId = UUID.randomUUID().toString().replace("-", "");
        params.put("requestId", requestId);
        client.executor.execute(new PostRequestTask(client, url, params, params, responseCallback, requestId));
    }

    /**
     * Maps each report kind to the payload type it sends: 1 sends "1", 2 sends "5", 3 sends "3", 4
     * sends "2", 6 sends "6" and 7 sends "7". Kinds 8 and 9 go through sendAdEvent with the same
     * number, and any other value sends nothing. Unlike sendAdSizeReport, no size is sent, and ext
     * is empty except for kind 2.
     */
    public static void sendReport(int reportType, ReportData reportData) {
        //根据reportType来区分上报的类型
        BaseReportData mBaseReportData = null;
        switch (reportType) {
            case 1:
                //type=1请求上报
                AdBean adBean = reportData.getAdBean();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBean.getAppId())
                        .setAdsId(adBean.getAdId())
                        .setThAdsId(adBean.getThAdsId())
                        .setThAPPId(adBean.getThAppId())
                        .setType("1")
                        .setRequestId(adBean.getOrderId())
                        .setExt("");
                String json = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes = Base64.encode(json.getBytes(), Base64.DEFAULT);
                Map<String, String> maps = new HashMap<>();
                String dataStr = new String(bytes);
                dataStr = ReportHelper.randomString(8) + dataStr;
                maps.put("data", dataStr);
                String realRl = TextUtils.isEmpty(adBean.getReportsUrl()) ? buildUrl("/report") : adBean.getReportsUrl();
                httpPost(realRl, maps, null);
                break;
            case 2:
                AdBean adBeanLuoShow1 = reportData.getAdBean();
                // Kind 2 embeds the result code and message in ext: code 404 with message
                // "timeout" gives ext "code-404,message-timeout" and type "5", and a null message
                // appears as the text "null".
                int code = reportData.getCode();
                String message = reportData.getMessage();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBeanLuoShow1.getAppId())
                        .setAdsId(adBeanLuoShow1.getAdId())
                        .setThAdsId(adBeanLuoShow1.getThAdsId())
                        .setThAPPId(adBeanLuoShow1.getThAppId())
                        .setType("5")
                        .setRequestId(adBeanLuoShow1.getOrderId())
                        .setExt("code-" + code + ",message-" + message);
                String json21 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes21 = Base64.encode(json21.getBytes(), Base64.DEFAULT);
                Map<String, String> maps21 = new HashMap<>();
                String dataStr21 = new String(bytes21);
                dataStr21 = ReportHelper.randomString(8) + dataStr21;
                maps21.put("data", dataStr21);
                String realRl21 = TextUtils.isEmpty(adBeanLuoShow1.getReportsUrl()) ? buildUrl("/report") : adBeanLuoShow1.getReportsUrl();
                httpPost(realRl21, maps21, null);
                break;
            case 6:
                AdBean adBeanLuoShow3 = reportData.getAdBean();
                adBeanLuoShow3.toString();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBeanLuoShow3.getAppId())
                        .setAdsId(adBeanLuoShow3.getAdId())
                        .setThAdsId(adBeanLuoShow3.getThAdsId())
                        .setThAPPId(adBeanLuoShow3.getThAppId())
                        .setType("6")
                        .setRequestId(adBeanLuoShow3.getOrderId())
                        .setExt("");
                String json11 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes11 = Base64.encode(json11.getBytes(), Base64.DEFAULT);
                Map<String, String> maps11 = new HashMap<>();
                String dataStr11 = new String(bytes11);
                dataStr11 = ReportHelper.randomString(8) + dataStr11;
                maps11.put("data", dataStr11);
                String realRl311 = TextUtils.isEmpty(adBeanLuoShow3.getReportsUrl()) ? buildUrl("/report") : adBeanLuoShow3.getReportsUrl();
                httpPost(realRl311, maps11, null);

                break;
            case 4:
                // Kind 4 is sent with payload type "2", not "4".
                AdBean adBeanGG = reportData.getAdBean();
                adBeanGG.toString();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBeanGG.getAppId())
                        .setAdsId(adBeanGG.getAdId())
                        .setThAdsId(adBeanGG.getThAdsId())
                        .setThAPPId(adBeanGG.getThAppId())
                        .setType("2")
                        .setRequestId(adBeanGG.getOrderId())
                        .setExt("");
                String json22 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes22 = Base64.encode(json22.getBytes(), Base64.DEFAULT);
                Map<String, String> maps22 = new HashMap<>();
                String dataStr22 = new String(bytes22);
                dataStr22 = ReportHelper.randomString(8) + dataStr22;
                maps22.put("data", dataStr22);
                String realRl22 = TextUtils.isEmpty(adBeanGG.getReportsUrl()) ? buildUrl("/report") : adBeanGG.getReportsUrl();
                httpPost(realRl22, maps22, null);
                break;
            case 3:
                AdBean adBean33 = reportData.getAdBean();
                adBean33.toString();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBean33.getAppId())
                        .setAdsId(adBean33.getAdId())
                        .setThAdsId(adBean33.getThAdsId())
                        .setThAPPId(adBean33.getThAppId())
                        .setType("3")
                        .setRequestId(adBean33.getOrderId())
                        .setExt("");
                String json33 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes33 = Base64.encode(json33.getBytes(), Base64.DEFAULT);
                Map<String, String> maps33 = new HashMap<>();
                String dataStr33 = new String(bytes33);
                dataStr33 = ReportHelper.randomString(8) + dataStr33;
                maps33.put("data", dataStr33);
                String realRl33 = TextUtils.isEmpty(adBean33.getReportsUrl()) ? buildUrl("/report") : adBean33.getReportsUrl();
                httpPost(realRl33, maps33, null);
                break;
            case 7:
                AdBean adBean45 = reportData.getAdBean();
                adBean45.toString();
                mBaseReportData = new BaseReportData()
                        .setAppId(adBean45.getAppId())
                        .setAdsId(adBean45.getAdId())
                        .setThAdsId(adBean45.getThAdsId())
                        .setThAPPId(adBean45.getThAppId())
                        .setType(String.valueOf(7))
                        .setRequestId(adBean45.getOrderId())
                        .setExt("");
                String json45 = JSONObject.toJSONString(mBaseReportData);
                byte[] bytes45 = Base64.encode(json45.getBytes(), Base64.DEFAULT);
                Map<String, String> maps45 = new HashMap<>();
                String dataStr45 = new String(bytes45);
                dataStr45 = ReportHelper.randomString(8) + dataStr45;
                maps45.put("data", dataStr45);
                String realRl45 = TextUtils.isEmpty(adBean45.getReportsUrl()) ? buildUrl("/report") : adBean45.getReportsUrl();
                httpPost(realRl45, maps45, null);
                break;
            // Kinds 8 and 9 share sendAdEvent, which builds the same payload shape with the kind
            // number as its type.
            case 8:
                AdBean adBeanStart = reportData.getAdBean();
                sendAdEvent(adBeanStart, 8);

                break;
            case 9:
                AdBean adBeanEnd = reportData.getAdBean();
                sendAdEvent(adBeanEnd, 9);

                break;
        }
    }

    /**
     * Sends one report whose type is the decimal form of size (8 becomes "8"), with an empty ext
     * and the bean's ids; the bean must be non-null.
     */
    public static void sendAdEvent(AdBean adBeanpe, int size) {
        adBeanpe.toString();
        BaseReportData mBaseReportData = new BaseReportData()
                .setAppId(adBeanpe.getAppId())
                .setAdsId(adBeanpe.getAdId())
                .setThAdsId(adBeanpe.getThAdsId())
                .setThAPPId(adBeanpe.getThAppId())
                .setType(String.valueOf(size))
                .setRequestId(adBeanpe.getOrderId())
                .setExt("");
        String json45 = JSONObject.toJSONString(mBaseReportData);
        byte[] bytes45 = Base64.encode(json45.getBytes(), Base64.DEFAULT);
        Map<String, String> maps45 = new HashMap<>();
        String dataStr45 = new String(bytes45);
        dataStr45 = ReportHelper.randomString(8) + dataStr45;
        maps45.put("data", dataStr45);
        String realRl45 = TextUtils.isEmpty(adBeanpe.getReportsUrl()) ? buildUrl("/report") : adBeanpe.getReportsUrl();
        httpPost(realRl45, maps45, null);
    }

    /**
     * Builds and posts the same payload to the same endpoint as sendAdEvent; sendReportWithAdBean
     * routes kinds 8 and 9 here.
     */
    public static void sendAdEventImpl(AdBean adBeanpe, int size) {
        adBeanpe.toString();
        BaseReportData mBaseReportData = new BaseReportData()
                .setAppId(adBeanpe.getAppId())
                .setAdsId(adBeanpe.getAdId())
                .setThAdsId(adBeanpe.getThAdsId())
                .setThAPPId(adBeanpe.getThAppId())
                .setType(String.valueOf(size))
                .setRequestId(adBeanpe.getOrderId())
                .setExt("");
        String json45 = JSONObject.toJSONString(mBaseReportData);
        byte[] bytes45 = Base64.encode(json45.getBytes(), Base64.DEFAULT);
        Map<String, String> maps45 = new HashMap<>();
        String dataStr45 = new String(bytes45);
        dataStr45 = ReportHelper.randomString(8) + dataStr45;
        maps45.put("data", dataStr45);
        String realRl45 = TextUtils.isEmpty(adBeanpe.getReportsUrl()) ? buildUrl("/report") : adBeanpe.getReportsUrl();
        httpPost(realRl45, maps45, null);
    }

    /**
     * Resolves a Type to a Class. A Class is returned as is, and a ParameterizedType is replaced
     * by its type argument at position, then resolved again with the same position. For example,
     * position 0 on List<Map<String,Integer>> goes to Map<String,Integer> and then to
     * String.class. Position 1 on Map<String, List<Integer>> reaches List<Integer>, which has no
     * second argument, so ArrayIndexOutOfBoundsException is thrown. Wildcards, type variables,
     * generic arrays and null end in IllegalArgumentException.
     */
    public static Class<?> getTypeArgumentClass(Type type, int position) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getTypeArgumentClass(((ParameterizedType) type).getActualTypeArguments()[position], position);
        }
        String className = type == null ? "null" : type.getClass().getName();
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, but <" + type + "> is of type " + className);
    }

    /**
     * Draws length characters uniformly from the 62 ASCII letters and digits, using a new
     * java.util.Random on each call; a length of 0 or less returns an empty string.
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String keyString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(keyString.length());
            sb.append(keyString.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Requests a splash ad only once the SDK reports itself initialized. In that case url is a
     * path that buildUrl turns into a full address, app_id, ads_id and check_package are signed by
     * signParams, and the callback receives the result of the post. Otherwise onFailure("-1",
     * 50102, ...) is called at once on the calling thread, and a null callback is tolerated.
     */
    public static void loadSplashAd(Context context, String adsId, String url, ResultCallback<SplashRequestResponse> callback) {
        if (DormeLorConf.config() != null && DormeLorConf.config().getIsInitializeSkd()) {
            String appId = DormeLorConf.config().getAppId();
            url = buildUrl(url);
            Map<String, String> params = new HashMap<>();
            params.put("app_id", appId);
            params.put("ads_id", adsId);
            // check_package is eight random characters followed by the package list string from
            // AppDataStore, so the receiver must drop the first eight characters.
            params.put("check_package", randomString(8) + AppDataStore.getInstance().getPackageList(context, ""));
            // Signing must come after every business parameter is in the map, since later
            // additions would not be covered; the requestId that httpPost adds afterwards is
            // therefore not signed.
            params = signParams(params);
            httpPost(url, params, callback);
        } else {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onFailure("-1", 50102, "sdk 未正常初始化");
            }
        }
    }

    /**
     * Sends the same payloads as sendReport for the same kinds: 2 sends type "5" with the code and
     * message in ext, and 4 sends type "2". It builds them inline and routes 8 and 9 through
     * sendAdEventImpl; other kinds send nothing.
     */
    public static void sendReportWithAdBean(int type, ReportData reportData) {
        switch (type) {
            case 1:
                AdBean adBean = reportData.getAdBean();
                BaseReportData mBaseReportData = new BaseReportData().setAppId(adBean.getAppId())
                        .setAdsId(adBean.getAdId())
                        .setThAdsId(adBean.getThAdsId())
                        .setThAPPId(adBean.getThAppId())
                        .setType("1")
                        .setRequestId(adBean.getOrderId())
                        .setExt("");
                // bytes and maps are declared in case 1 and reused by later cases; a switch block
                // shares one scope, and each case assigns them before reading, so this compiles
                // and works even when case 1 did not run.
                byte[] bytes = Base64.encode(JSONObject.toJSONString(mBaseReportData).getBytes(), Base64.DEFAULT);
                Map<String, String> maps = new HashMap<>();
                maps.put("data", ReportHelper.randomString(8) + new String(bytes));
                httpPost(TextUtils.isEmpty(adBean.getReportsUrl()) ? buildUrl("/report") : adBean.getReportsUrl(), maps, null);
                break;
            case 2:
                AdBean adBeanLuoShow = reportData.getAdBean();
                int code = reportData.getCode();
                String message = reportData.getMessage();
                BaseReportData dd = new BaseReportData().setAppId(adBeanLuoShow.getAppId())
                        .setAdsId(adBeanLuoShow.getAdId())
                        .setThAdsId(adBeanLuoShow.getThAdsId())
                        .setThAPPId(adBeanLuoShow.getThAppId())
                        .setType("5")
                        .setRequestId(adBeanLuoShow.getOrderId())
                        .setExt("code-" + code + ",message-" + message);
                bytes = Base64.encode(JSONObject.toJSONString(dd).getBytes(), Base64.DEFAULT);
                maps = new HashMap<>();
                maps.put("data", ReportHelper.randomString(8) + new String(bytes));
                httpPost(TextUtils.isEmpty(adBeanLuoShow.getReportsUrl()) ? buildUrl("/report") : adBeanLuoShow.getReportsUrl(), maps, null);
                break;
            case 7:
                AdBean adBean45 = reportData.getAdBean();
                adBean45.toString();
                BaseReportData dd1 = new BaseReportData().setAppId(adBean45.getAppId())
                        .setAdsId(adBean45.getAdId())
                        .setThAdsId(adBean45.getThAdsId())
                        .setThAPPId(adBean45.getThAppId())
                        .setType(String.valueOf(7))
                        .setRequestId(adBean45.getOrderId())
                        .setExt("");
                bytes = Base64.encode(JSONObject.toJSONString(dd1).getBytes(), Base64.DEFAULT);
                maps = new HashMap<>();
                maps.put("data", ReportHelper.randomString(8) + new String(bytes));
                httpPost(TextUtils.isEmpty(adBean45.getReportsUrl()) ? buildUrl("/report") : adBean45.getReportsUrl(), maps, null);
                break;
            case 8:
                AdBean adBeanStart = reportData.getAdBean();
                sendAdEventImpl(adBeanStart, 8);
                break;
            case 9:
                AdBean adBeanEnd = reportData.getAdBean();
                sendAdEventImpl(adBeanEnd, 9);
                break;
            case 3:
                AdBean adBeanvv33 = reportData.getAdBean();
                adBeanvv33.toString();
                BaseReportData dd33 = new BaseReportData().setAppId(adBeanvv33.getAppId())
                        .setAdsId(adBeanvv33.getAdId())
                        .setThAdsId(adBeanvv33.getThAdsId())
                        .setThAPPId(adBeanvv33.getThAppId())
                        .setType("3")
                        .setRequestId(adBeanvv33.getOrderId())
                        .setExt("");
                bytes = Base64.encode(JSONObject.toJSONString(dd33).getBytes(), Base64.DEFAULT);
                maps = new HashMap<>();
                maps.put("data", ReportHelper.randomString(8) + new String(bytes));
                httpPost(TextUtils.isEmpty(adBeanvv33.getReportsUrl()) ? buildUrl("/report") : adBeanvv33.getReportsUrl(), maps, null);
                break;
            case 4:
                AdBean adbbean = reportData.getAdBean();
                adbbean.toString();
                BaseReportData dd22 = new BaseReportData().setAppId(adbbean.getAppId())
                        .setAdsId(adbbean.getAdId())
                        .setThAdsId(adbbean.getThAdsId())
                        .setThAPPId(adbbean.getThAppId())
                        .setType("2")
                        .setRequestId(adbbean.getOrderId())
                        .setExt("");
                bytes = Base64.encode(JSONObject.toJSONString(dd22).getBytes(), Base64.DEFAULT);
                maps = new HashMap<>();
                maps.put("data", ReportHelper.randomString(8) + new String(bytes));
                httpPost(TextUtils.isEmpty(adbbean.getReportsUrl()) ? buildUrl("/report") : adbbean.getReportsUrl(), maps, null);
                break;
            case 6:
                AdBean adBeanLuoShow3 = reportData.getAdBean();
                adBeanLuoShow3.toString();
                BaseReportData mBaseReportData3 = new BaseReportData().setAppId(adBeanLuoShow3.getAppId())
                        .setAdsId(adBeanLuoShow3.getAdId())
                        .setThAdsId(adBeanLuoShow3.getThAdsId())
                        .setThAPPId(adBeanLuoShow3.getThAppId())
                        .setType("6")
                        .setRequestId(adBeanLuoShow3.getOrderId())
                        .setExt("");
                bytes = Base64.encode(JSONObject.toJSONString(mBaseReportData3).getBytes(), Base64.DEFAULT);
                maps = new HashMap<>();
                maps.put("data", ReportHelper.randomString(8) + new String(bytes));
                httpPost(TextUtils.isEmpty(adBeanLuoShow3.getReportsUrl()) ? buildUrl("/report") : adBeanLuoShow3.getReportsUrl(), maps, null);
                break;
        }
    }

    /**
     * Starts a new, unpooled Thread for each image download and returns immediately; the URL,
     * target size and callback are all handed to ImageDownloadTask.
     */
    public static void fetchAsync(final URL url, final int targetWidth, final int targetHeight, ImageLoadCallback callback) {
        new Thread(new ImageDownloadTask(url, targetWidth, targetHeight, callback)).start();
    }

    /**
     * Formats a duration as clock text, and zero, negative values and anything of 24 hours or more
     * give "00:00". Milliseconds are truncated: 65,999 becomes "01:05", and 3,725,000 (1 h 2 min 5
     * s) becomes "1:02:05". The hour is shown, unpadded, only when it is nonzero.
     */
    public static String formatDuration(int milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long seconds = milliseconds / 1000;
        int second = (int) (seconds % 60);
        int minute = (int) ((seconds / 60) % 60);
        int hour = (int) (seconds / 3600);
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hour > 0) {
            return mFormatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            return mFormatter.format("%02d:%02d", minute, second).toString();
        }
    }

    /**
     * Returns true when the link starts with any of three fixed prefixes; matching is
     * case-sensitive, and a null link throws NullPointerException.
     */
    public static boolean isFastAppUrl(String deeplinkUrl) {
        if (deeplinkUrl.startsWith("hap://app/")
                || deeplinkUrl.startsWith("https://hapjs.org/app")
                || deeplinkUrl.startsWith("hwfastapp://")) {
            return true;
        }
        return false;
    }
}
