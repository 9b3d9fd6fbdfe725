/*
 * Prepares a banner by inflating its layout into bannerView and starting background downloads for
 * the main image and the logo icon. Each download has its own callback that finishes the display.
 * An empty or malformed URL skips that download with only a printed stack trace, so no error
 * reaches the listener.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.dormelor.sdk.R;

import java.net.MalformedURLException;
import java.net.URL;

public class BannerInflateTask implements Runnable {
  public final BannerAdPresenter controller;

  @Override // java.lang.Runnable
  public void run() {
    // Inflated without a parent; BannerImageCallback attaches it to the container later.
    this.controller.bannerView = LayoutInflater.from(this.controller.bannerActivity).inflate(R.layout.fn_view_banner, null);
    BannerAdPresenter presenter = this.controller;
    String imageUrl = this.controller.splashData.imageUrl;
    try {
      if (!TextUtils.isEmpty(imageUrl)) {
        URL url = new URL(imageUrl);
        // A width and height of 0 ask ImageDownloadTask for the bitmap unscaled.
        ReportHelper.fetchAsync(url, 0, 0, new BannerImageCallback(presenter));
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    String iconUrl = this.controller.splashData.iconUrl;
    try {
      if (!TextUtils.isEmpty(iconUrl)) {
        URL url = new URL(iconUrl);
        ReportHelper.fetchAsync(url, 0, 0, new LogoImageCallback(presenter));
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    // adInfo is assigned after the loads are started; the callbacks read adInfo.reportsJcUrl and so
    // rely on this assignment happening before they run.
    controller.adInfo = controller.splashData;
  }

  public BannerInflateTask(BannerAdPresenter bannerAdPresenter) {
    this.controller = bannerAdPresenter;
  }
}
