/*
 * Sets a downloaded logo bitmap into the banner's fnLogo view on the UI thread. A failed download
 * leaves the view unchanged.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormelor.sdk.R;

public class LogoImageCallback implements ImageLoadCallback {
  public final BannerAdPresenter owner;

  public LogoImageCallback(BannerAdPresenter bannerAdPresenter) {
    this.owner = bannerAdPresenter;
  }

  @Override // com.dormelor.sdk.library.ImageLoadCallback
  public void onImageLoaded(final Bitmap bitmap) {
    this.owner.bannerActivity.runOnUiThread(new Runnable()  {
      @Override // java.lang.Runnable
      public void run() {
        // BannerInflateTask assigns bannerView before this download starts, so the view exists by
        // the time this runs.
        ImageView imageView = (ImageView) LogoImageCallback.this.owner.bannerView.findViewById(R.id.fnLogo);
        imageView.setImageBitmap(bitmap);
      }
    });
  }

  @Override // com.dormelor.sdk.library.ImageLoadCallback
  public void onImageFailed(String errorMessage) {
  }
}
