/*
 * Starts LoadingService with the activity's AdConfig so the ad's landing page is downloaded;
 * nothing is started when that page is empty.
 */
package com.dormelor.sdk.library;

import android.content.Intent;
import android.text.TextUtils;

import com.dormelor.sdk.activity.FnVideoActivity;
import com.dormelor.sdk.service.LoadingService;

/**
 * Same as LoadingServiceStarter, but the context and config come from the activity itself. Skipped
 * when landingPage is empty.
 */
public class VideoLoadingServiceStarter implements Runnable {
    public final FnVideoActivity activity;

    public VideoLoadingServiceStarter(FnVideoActivity fnVideoActivity) {
        this.activity = fnVideoActivity;
    }

   @Override
    public void run() {
        // Only a non-empty landing page is passed on; LoadingService uses it as the download url.
        if (!TextUtils.isEmpty(this.activity.adConfig.landingPage)) {
            Intent download = new Intent(this.activity, LoadingService.class);
            // Stored under "video_param", the key that LoadingService reads back with
            // getSerializableExtra.
            download.putExtra("video_param", this.activity.adConfig);
            this.activity.startService(download);
        }
    }
}
