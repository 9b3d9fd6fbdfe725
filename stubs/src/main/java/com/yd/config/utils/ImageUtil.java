package com.yd.config.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Stand-in for the YD ad SDK's image helper: decodes a picture from the app's assets, null if it has none. */
public class ImageUtil {
    public static Bitmap getAssetsBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
