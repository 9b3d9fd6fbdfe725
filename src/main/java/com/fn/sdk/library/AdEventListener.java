/*
 * Declares five per-ad lifecycle callbacks (load, exposure, click, close and reward), each taking
 * the AdBean it concerns, in addition to those inherited from AdLoadCallback.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface AdEventListener extends AdLoadCallback {
    /**
     * 广告加载
     */
    void onAdLoad(AdBean adBean);
    /**
     * 广告显示(曝光)
     */
    void onAdShow(AdBean adBean);

    /**
     * 广告点击
     */
    void onAdClick(AdBean adBean);

    /**
     * 广告点击关闭
     */
    void onAdClose(AdBean adBean);

    /**
     * 广告激励
     */
    void onAdReward(AdBean adBean);
}
