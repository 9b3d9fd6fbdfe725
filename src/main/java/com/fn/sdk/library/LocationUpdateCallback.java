package com.fn.sdk.library;

import android.os.Bundle;

/**
 * Callback for location results, provider status changes and errors.
 */
public interface LocationUpdateCallback {
    /**
     * 广告结果回调
     *
     * @param info 广告信息
     */
    void onLocationResult(LocationInfo info);

    /**
     * 广告事件回调
     *
     * @param eventName 事件名称
     * @param code      事件返回码
     * @param info      事件返回数据
     */
    void onLocationStatusChanged(String eventName, int code, Bundle info);

    /**
     * 广告事件回调
     *
     * @param eventName 事件名称
     * @param flag      事件布尔值
     */
    void onProviderStateChanged(String eventName, boolean flag);

    /**
     * 广告错误回调
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    void onError(int code, String msg);
}
