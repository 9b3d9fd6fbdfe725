/*
 * Runs the ipsdk request and forwards its outcome to one listener: init stores the activity and
 * listener, then fetchIpSdk calls SdkInitApi.requestIpSdk and maps the callbacks to ipSdk or
 * onError. The listener is read when a callback fires, so a later init replaces who hears an
 * earlier request's result.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.api.initsdk.FnInitAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.initsdk.InitIpSdkResponse;

public class SdkInitManager extends BaseMessenger<FnInitAdListener> {
    public static SdkInitManager instance;
    public Activity activity;
    public FnInitAdListener listener;

    public static SdkInitManager getInstance() {
        // Created on first call and shared afterwards; the check itself holds no lock.
        if (instance == null) {
            instance = new SdkInitManager();
        }
        return instance;
    }

    public void init(Activity activity, FnInitAdListener bdAdListener) {
        // Both fields are set before the request starts because its callbacks read them.
        this.activity = activity;
        this.listener = bdAdListener;
        fetchIpSdk();
    }


    public final synchronized void fetchIpSdk() {
        // Without a config or app id, no request is made and the listener gets error 146.
        if (FnConfig.config() != null && !TextUtils.isEmpty(FnConfig.config().getAppId())) {
            SdkInitApi.requestIpSdk(activity, new HttpRequestCallback<InitIpSdkResponse>() {

                @Override
                public void onLoaded(String requestId, InitIpSdkResponse response, String extra) {
                    // A null response or empty key is ignored, so the listener hears nothing in
                    // that case.
                    if (response != null && !TextUtils.isEmpty(response.getKey())) {
                        if (listener != null) {
                            listener.ipSdk(response.getKey());
                        }
                    }
                }

                @Override
                public void onBytes(String requestId, byte[] buffer, String extra) {
                }

                @Override
                public void onTimeOut(String requestId, int code, String msg) {
                    if (listener != null) {
                        listener.onError(148, "init配置timeout！");
                    }
                }

                @Override
                public void onFail(String requestId, int code, String errorMsg) {
                    Log.d("init_sdk", "147init初始化失败！");
                    if (listener != null) {
                        listener.onError(147, "init拉取失败" + errorMsg);
                    }
                }
            });
        } else {
            Log.d("init_sdk", "146init初始化失败！");
            if (listener != null) {
                listener.onError(146, "init初始化失败！");
            }
        }
    }

}
