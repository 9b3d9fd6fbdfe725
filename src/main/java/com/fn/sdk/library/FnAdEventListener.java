/*
 * Declares the callbacks an ad channel reports through, on top of those inherited from
 * AdLoadCallback; every method takes the local AdBean it concerns, and some add CPU data, an id, a
 * string or a parameter map.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.Map;

/**
 * @ClassName FnAdEventListener
 * @Description 各类广告回调接口
 */
public interface FnAdEventListener extends AdLoadCallback {
    /**
     * 广告加载页面
     *
     * @param adBean 本地广告bean
     */
    void onAdLoaded(AdBean adBean);
    void onCpuData(AdBean adBean, FnCpuData data);
    void onAdShow(AdBean adBean, String data);
    void onContentShow(AdBean adBean, String adId);
    void onAdClick(AdBean adBean);
    void onContentClick(AdBean adBean);
    void onExit(AdBean adBean);
    void onContentStatus(AdBean adBean, Map<String, Object> params);
}
