package com.luck.picture.lib.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/** Stands in for PictureSelector 2.x's MediaUtils: an image's size and a media file's duration, read locally. */
public class MediaUtils {

    /** {width, height} of the image at path; {0, 0} when it can't be read. */
    public static int[] getImageSizeForUrl(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** Duration in milliseconds of the audio or video at path; 0 when it can't be read. */
    public static long extractDuration(Context context, boolean isAndroidQ, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
