/*
 * Reads an AdConfig from the start intent, queues its landing page url with the system
 * DownloadManager, and stops itself right away; the download then goes on in the system's download
 * service.
 */
package com.dormelor.sdk.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dormelor.sdk.library.AdConfig;

/**
 * Downloads a download-type ad's app (its landing page, from "video_param") through the system
 * download manager, then stops.
 */
public class LoadingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, leaves config null, and in that case nothing is
        // downloaded.
        AdConfig config = intent == null ? null : (AdConfig) intent.getSerializableExtra("video_param");
        if (config != null && !TextUtils.isEmpty(config.landingPage)) {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                // The system shows a download notification while the file downloads and keeps it
                // after completion.
                manager.enqueue(new DownloadManager.Request(Uri.parse(config.landingPage))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
            }
        }
        // stopSelf with this startId stops the service only if no newer start has arrived, so
        // overlapping starts each get to run.
        stopSelf(startId);
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
