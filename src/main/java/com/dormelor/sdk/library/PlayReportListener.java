package com.dormelor.sdk.library;

/**
 * 播放状态上报的事件回调
 */
public interface PlayReportListener extends AdEventListener {

    /**
     * 视频播放事件回调
     *
     * @param requestId      请求id
     * @param orderId        订单id
     * @param thAppId        传递自媒体的应用id
     * @param thAdsId        传递自媒体的广告id
     */
    void reportPlayStatus(String requestId, String orderId, String thAppId, String thAdsId);

    /**
     * 视频播放事件回调
     *
     * @param requestId      返回请求id
     * @param orderId        返回订单id
     * @param thAppId        传递自媒体的appid
     * @param thAdsId        传递自媒体的广告id
     * @param playTime       视频已播放时间
     * @param duration       视频总时长
     */
    void reportPlayEvent(String requestId, String orderId, String thAppId, String thAdsId, int playTime, String duration);

    /** A page of the ad failed to load. */
    void onFailure(String requestId, String orderId, String thAppId, String thAdsId);
}
