/*
 * Holds the state of one flow list request: a static instance slot, the request id, the page
 * index, the callback typed for FlowListResponse and the activity it belongs to.
 */
package com.dormelor.sdk.library;

import android.app.Activity;

import com.dormelor.sdk.event.http.databean.FlowListResponse;

public class FlowListRequester extends ListHolder<ResultCallback<FlowListResponse>> {
    /**
     * 信息流请求
     */
    public static FlowListRequester instance;
    /**
     * 请求Id
     */
    public String requestId;

    /**
     * 设置分页
     */
    public int pageIndex;

    /**
     * 设置广告请求回调
     */
    public ResultCallback<FlowListResponse> callback;

    /**
     * Activity
     */
    public Activity activity;
}
