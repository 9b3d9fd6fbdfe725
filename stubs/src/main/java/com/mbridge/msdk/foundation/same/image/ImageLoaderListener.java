package com.mbridge.msdk.foundation.same.image;

import android.graphics.Bitmap;

/** Stand-in for Mintegral's image load callback. */
public interface ImageLoaderListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String message, String url);
}
