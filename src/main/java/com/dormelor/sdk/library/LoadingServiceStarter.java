/*
 * Runnable that starts LoadingService when the host's AdConfig has a landing page, attaching that
 * config as the "video_param" extra.
 */
package com.dormelor.sdk.library;

import android.content.Intent;
import android.text.TextUtils;

import com.dormelor.sdk.service.LoadingService;

public class LoadingServiceStarter implements Runnable {
    public final WebViewLoader host;

    public LoadingServiceStarter(WebViewLoader host) {
        this.host = host;
    }

    @Override
    public void run() {
        // An empty landing page skips the start entirely.
        if (!TextUtils.isEmpty(this.host.adConfig.landingPage)) {
            Intent download = new Intent(this.host.activity, LoadingService.class);
            // AdConfig is Serializable, which is what lets it travel in the intent.
            download.putExtra("video_param", this.host.adConfig);
            this.host.activity.startService(download);
        }
    }
}
