/*
 * Forwards ad events from the UMUnionApi SDK to one AdCallback held on a lazily created shared
 * instance. The ad type of each event is ignored.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.AdCallback;
import com.umeng.union.api.UMUnionApi;

public class UnionAdCallbackBridge extends UMUnionApi.AdCallback {
    public static UnionAdCallbackBridge instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static UnionAdCallbackBridge getInstance() {
        if (instance == null) {
            instance = new UnionAdCallbackBridge();
        }

        return instance;
    }

    /**
     * Replaced through setAdCallback. While it is null, every event is dropped.
     */
    public AdCallback adCallback;

    public AdCallback getAdCallback() {
        return adCallback;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onClicked(UMUnionApi.AdType adType) {
        // 广告被点击的回调
        if (getAdCallback() != null) {
            getAdCallback().onClicked();
        }
    }

    @Override
    public void onFailure(UMUnionApi.AdType adType, String message) {
        // 广告失败的回调
        if (getAdCallback() != null) {
            // The failure is logged only when a callback is set, because the log call sits inside
            // the null check.
            LogUtil.logErrorNoTag("upush :" + message);
            getAdCallback().onFailure(message);
        }
    }

    @Override
    public void onShow(UMUnionApi.AdType adType) {
        // 广告展示成功的回调
        if (getAdCallback() != null) {
            getAdCallback().onShow();
        }

    }
}
