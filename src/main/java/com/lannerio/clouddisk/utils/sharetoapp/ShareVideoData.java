/*
 * Holds the local path of one shared video, resolved from the sender's Uri. getDataType reports
 * SHARE_VIDEO_DATA.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

/**
 * One video shared to this app.
 */
public class ShareVideoData extends BaseShareData {
    private String path;

    public ShareVideoData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public ShareDataType getDataType() {
        return ShareDataType.SHARE_VIDEO_DATA;
    }
}
