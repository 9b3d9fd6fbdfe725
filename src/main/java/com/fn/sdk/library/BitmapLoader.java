/*
 * Fetches an image from a URL on a new thread, optionally scales it, and hands it back through
 * ImageCallback. loadImage first calls resolveRedirect to read a Location header without following
 * it. It then decodes the stream from that location, or from the original URL, and sizes the
 * bitmap with scaleBitmap. Each call starts its own thread, and nothing is cached.
 */
package com.fn.sdk.library;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a bitmap off the main thread, first trying one manual redirect lookup.
 */
public class BitmapLoader {

    /**
     * onLoaded may receive a null bitmap. onError receives the IOException's message, which may
     * itself be null.
     */
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onError(String error);
    }

    /**
     * Callbacks run on the worker thread, not the caller's thread. A target size of zero or less
     * in both dimensions keeps the original size.
     */
    public static void loadImage(final URL url, final int targetWidth, final int targetHeight, final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String location = null;
                try {
                    // If the lookup fails or gives no Location header, the original URL is used
                    // instead.
                    location = resolveRedirect(url.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    location = url.toString();
                }
                if (TextUtils.isEmpty(location)) {
                    location = url.toString();
                }
                try {
                    // This local url hides the method parameter. A relative Location value fails
                    // here with MalformedURLException, an IOException, and goes to onError. With
                    // no redirect, the original URL is requested a second time.
                    URL url = new URL(location);
                    // decodeStream may return null; a null bitmap is passed on unscaled.
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(url.openStream());

                    // If only one dimension is positive, the other follows the original aspect
                    // ratio.
                    if (bitmap != null && (targetWidth > 0 || targetHeight > 0)) {
                        // Example: a 400x200 source with target 100x0 gives w = 100 and h = 200 *
                        // 100 / 400 = 50.
                        double w = targetWidth > 0 ? targetWidth : (double) bitmap.getWidth() * targetHeight / bitmap.getHeight();
                        double h = targetHeight > 0 ? targetHeight : (double) bitmap.getHeight() * targetWidth / bitmap.getWidth();
                        bitmap = scaleBitmap(bitmap, w, h);
                    }

                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the Location header of a response without following it, or null when the response
     * has none.
     */
    public static String resolveRedirect(String url) throws IOException {
        URL urlObj = new URL(url);
        // The connection uses HttpURLConnection's default GET. The request is made when
        // getHeaderField reads the response.
        HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(urlObj.openConnection());
        connection.setInstanceFollowRedirects(false);
        // Only the connect step has a timeout; there is no read timeout, so a slow server can
        // still block this thread.
        connection.setConnectTimeout(5000);
        // Only one hop is read here. Any further redirects are then followed by openStream in
        // loadImage, since HttpURLConnection follows same-protocol redirects by default.
        return connection.getHeaderField("Location");
    }


    public static Bitmap scaleBitmap(Bitmap bitmap, double dstWidth, double dstHeight) {
        float srcWidth = bitmap.getWidth();
        float srcHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The image is stretched to exactly dstWidth by dstHeight with no aspect ratio kept; for
        // example, 200x100 scaled to 100x100 gives factors of 0.5 and 1.0.
        matrix.postScale((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        // Passing true turns on bilinear filtering. The output size is the source size times each
        // factor, so 200x100 becomes 100x100.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) srcWidth, (int) srcHeight, matrix, true);
    }
}
