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
    void onAdLoad(AdBean adBean);

    /**
     * 积木广告加载完成
     *
     * @param adBean    本地广告bean
     * @param nativeMob cpu广告的bean
     */
    void onCpuAdLoad(AdBean adBean, FnCpuData nativeMob);

    /**
     * 广告加载失败回调
     *
     * @param adBean 本地广告bean
     * @param msg    描述
     */
    void onAdFail(AdBean adBean, String msg);

    /**
     * 广告扩展参数回调
     *
     * @param adBean 本地广告bean
     * @param map    扩展参数
     */
    void onAdExtra(AdBean adBean, Map<String, Object> map);

    /**
     * 广告点击回调
     *
     * @param adBean
     */
    void onAdClick(AdBean adBean, String msg);

    /**
     * 广告，展示后被关闭回调
     *
     * @param adBean 本地广告bean
     */
    void onAdClose(AdBean adBean);

    /**
     * 广告展示
     *
     * @param adBean 本地广告bean
     */
    void onAdShow(AdBean adBean);

    /**
     * 播放完毕
     *
     * @param adBean 本地广告bean
     */
    void onAdVideoComplete(AdBean adBean);
}
