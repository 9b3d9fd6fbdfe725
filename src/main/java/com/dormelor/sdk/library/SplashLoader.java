/*
 * Holds the state of one splash load: a static instance slot, the request id, the callback typed
 * for SplashRequestResponse, and the activity it runs in.
 */
package com.dormelor.sdk.library;

import android.app.Activity;

import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

public class SplashLoader extends ResponseHolder<ResultCallback<SplashRequestResponse>> {
    /**
     * 开屏请求
     */
    public static SplashLoader instance;
    /**
     * 请求Id
     */
    public String requestId;
    /**
     * 设置广告请求回调
     */
    public ResultCallback<SplashRequestResponse> callback;
    /**
     * Activity
     */
    public Activity activity;
}
