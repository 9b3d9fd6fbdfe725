/*
 * Downloads an image on the calling thread and reports the result through ImageLoadCallback. A
 * first connection with redirects disabled reads the Location header, so one redirect hop can be
 * resolved. The image is then read from that location or from the original URL, decoded, scaled if
 * asked, and passed on. A decoding failure and an IO failure both end in onImageFailed.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask implements Runnable {
  public final URL imageUrl;
  public final int width;
  public final int height;
  public final ImageLoadCallback callback;

  @Override // java.lang.Runnable
  public void run() {
    String location;

    try {
      String urlString = imageUrl.toString();
      URL url = new URL(urlString);
      HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
      // Redirects are turned off so the Location header can be read instead of being followed.
      connection.setInstanceFollowRedirects(false);
      connection.setConnectTimeout(5000);
      // Reading a header performs the request. With no redirect the header is null, and the
      // original URL is used below. The 5000 ms connect timeout applies only to this probe.
      location = connection.getHeaderField("Location");
    } catch (IOException e) {
      e.printStackTrace();
      location = imageUrl.toString();
    }

    if (TextUtils.isEmpty(location)) {
      location = imageUrl.toString();
    }

    try {
      URL redirectUrl = new URL(location);
      // This second connection is opened with default settings, so no timeout is set on it here.
      InputStream inputStream = redirectUrl.openStream();
      Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
      if (bitmap == null) {
        if (callback != null) {
          callback.onImageFailed("Image could not be decoded");
        }
        return;
      }

      Bitmap scaledBitmap;
      // If only one dimension is positive, the other follows the original aspect ratio.
      if (width > 0 || height > 0) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // For example, a 400x300 image with width 200 and height 0 gets 0.5 on both axes and
        // becomes 200x150. With width 100 and height 100 it gets 0.25 and about 0.33, so the
        // aspect ratio is not kept.
        float scaleWidth = width > 0 ? (float) width / bitmapWidth : (float) height / bitmapHeight;
        float scaleHeight = height > 0 ? (float) height / bitmapHeight : scaleWidth;
        matrix.postScale(scaleWidth, scaleHeight);

        scaledBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, matrix, true
        );
      } else {
        scaledBitmap = bitmap;
      }

      // A null callback discards the result. Any other non-IO exception is not reported.
      if (callback != null) {
        callback.onImageLoaded(scaledBitmap);
      }
    } catch (IOException e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onImageFailed(e.getMessage());
      }
    }
  }

  public ImageDownloadTask(URL url, int width, int height, ImageLoadCallback callback) {
    this.imageUrl = url;
    this.width = width;
    this.height = height;
    this.callback = callback;
  }
}
