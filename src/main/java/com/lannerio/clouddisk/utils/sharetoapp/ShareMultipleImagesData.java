/*
 * Holds a list of single-image entries. ShareToMe adds only the Uris that resolved to a path, so
 * the list can be empty even when images were shared.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import java.util.List;

/**
 * Several images shared to this app.
 */
public class ShareMultipleImagesData extends BaseShareData {
    private List<ShareImageData> imgPath;

    public ShareMultipleImagesData(List<ShareImageData> imgPath) {
        this.imgPath = imgPath;
    }

    public List<ShareImageData> getImgPath() {
        return imgPath;
    }

    @Override
    public ShareDataType getDataType() {
        return ShareDataType.SHARE_MULTIPLE_IMAGES_DATA;
    }
}
