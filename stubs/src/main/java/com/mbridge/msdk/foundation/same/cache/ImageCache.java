package com.mbridge.msdk.foundation.same.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Stand-in for Mintegral's image memory cache. */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void clear() {
        cache.evictAll();
    }
}
