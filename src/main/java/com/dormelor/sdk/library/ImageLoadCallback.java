/*
 * Receives either a decoded bitmap or a failure message from an image download.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
  void onImageLoaded(Bitmap bitmap);

  void onImageFailed(String errorMessage);
}
