/*
 * Opens a mini program for an app id. start stores the activity, app id and listener in the shared
 * instance, then requestMiniProgram asks WxMiniInitializer for the target and opens it through
 * FnWeChatApi when a response arrives. Results reach the FnWxMiniListener on the activity's UI
 * thread: onError for timeouts and failures, and success after a load. Because requestMiniProgram
 * reads the fields that start sets, start must run first.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.api.wxmini.FnWxMiniListener;
import com.fn.sdk.httpapi.databean.wxmini.WxMiniRequestResponse;
import com.fn.wechat.open.FnWeChatApi;
import com.fn.wechat.open.IFnWeChatListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信小程序控制类
 */
public class WxMiniManager extends BaseMessenger<FnWxMiniListener> {

    public static WxMiniManager instance;
    public String appId;
    public Activity activity;
    public FnWxMiniListener listener;

    /**
     * Created on the first call and reused afterwards, so a later start overwrites the activity,
     * app id and listener of an earlier one.
     */
    public static WxMiniManager getInstance() {
        if (instance == null) {
            instance = new WxMiniManager();
        }

        return instance;
    }

    /**
     * 微信小程序
     *
     * @param activity 页面对象
     * @param adView   广告视图
     * @param appId    第三方应用
     */
    public void start(Activity activity, ViewGroup adView, String appId, FnWxMiniListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.listener = listener;
        requestMiniProgram();
    }

    /**
     * 请求微信小程序
     */
    public final void requestMiniProgram() {
        // Every listener call below is posted with runOnUiThread, so it runs on the activity's UI
        // thread.
        WxMiniInitializer.initApplet(activity, appId, new HttpRequestCallback<WxMiniRequestResponse>() {
            @Override
            public void onTimeOut(String requestId, int adapterName, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The argument order differs from the callback's: adapterName is passed
                        // before requestId.
                        listener.onError(adapterName, requestId, msg);
                    }
                });
            }

            @Override
            public void onFail(String requestId, int adapterName, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(adapterName, requestId, msg);
                    }
                });

            }

            @Override
            public void onBytes(String requestId, byte[] bytes, String msg) {
            }

            @Override
            public void onLoaded(String requestId, WxMiniRequestResponse adBeans, String msg) {
                if (adBeans != null) {
                    // Called with the response's wx_app_id before openMini is used.
                    FnWeChatApi.getInstance(activity, adBeans.getWx_app_id());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // An empty or null url becomes "/", so "" becomes "/" while "pages/a" is
                        // kept as is.
                        if (TextUtils.isEmpty(adBeans.getUrl())) {
                            jsonObject.put("url", "/");
                        } else {
                            jsonObject.put("url", adBeans.getUrl());
                        }
                        jsonObject.put("wx_mini_id", adBeans.getWx_mini_id());
                        jsonObject.put("type", adBeans.getType());
                        // openMini's result callbacks are empty, so whether the mini program
                        // actually opened is never relayed to the listener.
                        FnWeChatApi.openMini(jsonObject, new IFnWeChatListener() {
                            public void success(Map<String, String> map) {

                            }

                            public void error(Map<String, String> map) {

                            }
                        });

                    } catch (JSONException e) {
                        // A JSON error is only printed; the success callback below still fires.
                        e.printStackTrace();

                    }
                }

                // Posted whether or not the response was null or the open succeeded, so success
                // only means the request returned a load.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success();
                    }
                });
            }
        });
    }
}
