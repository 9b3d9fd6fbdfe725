package com.luck.picture.lib.config;

/** Stand-in for PictureSelector's media kinds (the picker library is not served). */
public final class PictureMimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The kind of a MIME type such as "image/png". */
    public static int getMimeType(String mimeType) {
        if (mimeType == null) {
            return ofImage();
        }
        if (mimeType.startsWith("video")) {
            return ofVideo();
        }
        if (mimeType.startsWith("audio")) {
            return ofAudio();
        }
        return ofImage();
    }
}
