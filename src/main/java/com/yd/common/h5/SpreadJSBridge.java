/*
 * Exposes two methods to JavaScript in a WebView page: one closes the hosting activity, the other
 * records a callback function name and posts an encrypted JSON object of device and app
 * identifiers as a single "data" form field. The HTTP outcome goes back to the page by calling
 * that stored function name with the response JSON, or with no argument on error. The callback
 * name is a shared field read when the response arrives, so a second addBlackList call before then
 * replaces the name both responses use.
 */
package com.yd.common.h5;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.OaidUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS接口：黑名单上报与关闭页面
 */
public class SpreadJSBridge {

    private String callbackName;
    /**
     * Held weakly so that the bridge, which the WebView keeps reachable, does not keep a finished
     * activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private WebView webView;
    private String mid;

    public SpreadJSBridge(Activity activity, WebView webView, String mid) {
        this.activityRef = new WeakReference<>(activity);
        this.webView = webView;
        this.mid = mid;
    }

    @JavascriptInterface
    public void addBlackList(String params) {
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                // A missing "callback" key gives "", so the post still runs but no callback fires;
                // invalid JSON is caught and leaves the previous name in place.
                callbackName = jsonObject.optString("callback", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        postBlackList();
    }

    @JavascriptInterface
    public void cancel() {
        Activity activity;
        // The isFinishing check means repeated cancel calls from the page do not call finish on an
        // activity already closing.
        if (activityRef != null && (activity = activityRef.get()) != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void postBlackList() {
        JSONObject jo = new JSONObject();
        try {
            // putOpt skips null values, so any identifier the utilities cannot supply is left out
            // of the object rather than sent as null.
            jo.putOpt("uid", DeviceUtil.getImei());
            jo.putOpt("mid", mid);
            jo.putOpt("aid", DeviceUtil.getAndroidID());
            jo.putOpt("oid", OaidUtils.getOaid());
            jo.putOpt("vuid", CommonUtil.getVirtualUserId());
            jo.putOpt("version", "4.2");
            jo.putOpt("appid", DeviceUtil.getMyPackageName());
            jo.putOpt("imei", DeviceUtil.getImei());
            jo.putOpt("imsi", DeviceUtil.getIMSI());
            jo.putOpt("androidid", DeviceUtil.getAndroidID());
            jo.putOpt("ts", System.currentTimeMillis());
            jo.putOpt("os", "ANDROID");
            jo.putOpt("osv", DeviceUtil.getDeviceSystemVersion());
            jo.putOpt("model", DeviceUtil.getModel());
            jo.putOpt("brand", DeviceUtil.getDeviceBrand());
            jo.putOpt("networktype", DeviceUtil.getNetworkType());
            // 2 marks a tablet and 1 any other device.
            jo.putOpt("devicetype", DeviceUtil.isTablet() ? 2 : 1);
            jo.putOpt("make", DeviceUtil.getDeviceMANUFACTURER());
            jo.putOpt("mac", DeviceUtil.getMacAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 获取请求参数
        Map<String, String> params = new HashMap<String, String>();
        // The whole object is serialized, encrypted and sent as one parameter instead of as
        // separate fields.
        params.put("data", AdAESUtils.getInstance().encryptSafeUrlData(NBSJSONObjectInstrumentation.toString(jo)));
        LogcatUtil.d("YdSDK-API", "URL: http://www.ad-server.example:8081/yd3/user/black");
        LogcatUtil.d("YdSDK-API", "RequestData: " + params.get("data"));

        // 调用请求接口
        AdHttpUtils.getInstance().doPost("http://www.ad-server.example:8081/yd3/user/black", params, new HttpCallbackStringListener() {
            public void onError(Exception e) {
                // With an empty string the page receives a call with no arguments, for example
                // "onBlack()".
                invokeCallback("");
            }

            public void onSuccess(String response) {
                LogcatUtil.d("YdSDK-API", "ResponseData: " + response);
                if (TextUtils.isEmpty(callbackName)) {
                    return;
                }

                // The answer reaches the page as a JSON literal only, never as script.
                try {
                    // Parsing and re-serializing means a response that is not a JSON object throws
                    // and falls through to an empty call.
                    invokeCallback(NBSJSONObjectInstrumentation.toString(new JSONObject(response)));
                } catch (JSONException e) {
                    invokeCallback("");
                }
            }
        });
    }

    private void invokeCallback(String json) {
        if (webView != null && !TextUtils.isEmpty(callbackName)) {
            // For name "onBlack" and json {"code":0} this builds onBlack({"code":0}).
            String result = String.format("%s(%s)", callbackName, json);
            // evaluateJavascript exists only from API 19, so older devices run the same script
            // through a javascript: URL; the returned value is ignored.
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(result, new ValueCallback<String>() {
                    public void onReceiveValue(String return_value) {
                    }
                });
            } else {
                webView.loadUrl("javascript:" + result);
            }
        }
    }

}
