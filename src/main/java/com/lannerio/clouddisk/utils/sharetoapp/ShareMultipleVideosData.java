/*
 * Carries a list of ShareVideoData for sharing several videos at once, and returns
 * SHARE_MULTIPLE_VIDEO_DATA from getDataType so code handling BaseShareData can tell it apart.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import java.util.List;

/**
 * 分享多个视频给别人的实体
 */
public class ShareMultipleVideosData extends BaseShareData {
    /**
     * 视频地址数组
     */
    private List<ShareVideoData> videoPath;

    public ShareMultipleVideosData() {
    }

    public ShareMultipleVideosData(List<ShareVideoData> videoPath) {
        this.videoPath = videoPath;
    }

    public List<ShareVideoData> getVideosPath() {
        return videoPath;
    }

    /**
     * Replaces the videoPath list that getVideosPath returns.
     */
    public void setImgPath(List<ShareVideoData> videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String toString() {
        return "ShareMultipleVideosData{" +
                "videoPath=" + videoPath +
                '}';
    }

    @Override
    public ShareDataType getDataType() {
        return ShareDataType.SHARE_MULTIPLE_VIDEO_DATA;
    }

}
