/*
 * Callers read getDataType and then call the matching getter. Each getter only casts this object
 * to its subtype.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

/**
 * What another app shared to this one: one image or video, or several.
 */
public abstract class BaseShareData {

    public enum ShareDataType {
        SHARE_IMG_DATA, SHARE_VIDEO_DATA, SHARE_MULTIPLE_IMAGES_DATA, SHARE_MULTIPLE_VIDEO_DATA
    }

    public abstract ShareDataType getDataType();

    /**
     * No getter checks the type, so calling one that does not match getDataType throws
     * ClassCastException.
     */
    public ShareImageData getImageData() {
        return (ShareImageData) this;
    }

    public ShareVideoData getVideoData() {
        return (ShareVideoData) this;
    }

    public ShareMultipleImagesData getMultipleImagesData() {
        return (ShareMultipleImagesData) this;
    }

    public ShareMultipleVideosData getMultipleVideosData() {
        return (ShareMultipleVideosData) this;
    }
}
