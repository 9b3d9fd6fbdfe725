/*
 * Holds the state of one reward request: a static instance slot, the request id, the response
 * callback typed for RewardRequestResponse, and the activity.
 */
package com.dormelor.sdk.library;

import android.app.Activity;

import com.dormelor.sdk.event.http.databean.RewardRequestResponse;

public class RewardRequester extends ResponseHolder<ResultCallback<RewardRequestResponse>> {
    /**
     * 活动请求
     */
    public static RewardRequester instance;
    /**
     * 请求Id
     */
    public String requestId;
    /**
     * 设置广告请求回调
     */
    public ResultCallback<RewardRequestResponse> callback;
    /**
     * Activity
     */
    public Activity activity;
}
