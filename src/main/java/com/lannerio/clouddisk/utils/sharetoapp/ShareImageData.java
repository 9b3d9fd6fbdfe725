/*
 * Holds the local path of one shared image, resolved from the sender's Uri. getDataType reports
 * SHARE_IMG_DATA.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

/**
 * One image shared to this app.
 */
public class ShareImageData extends BaseShareData {
    private String path;

    public ShareImageData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public ShareDataType getDataType() {
        return ShareDataType.SHARE_IMG_DATA;
    }
}
