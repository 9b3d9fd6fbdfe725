package com.mbridge.msdk.foundation.same.image;

import android.content.Context;

/** Stand-in for Mintegral's image loader: the ad network's images can't be fetched, so every load fails. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void load(String url, ImageLoaderListener listener) {
        if (listener != null) {
            listener.onFailedLoad("the ad network's images can't be fetched", url);
        }
    }
}
