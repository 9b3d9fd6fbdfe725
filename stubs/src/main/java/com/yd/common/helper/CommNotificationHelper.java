package com.yd.common.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Stand-in for the YD ad SDK's download notification: one progress notification. */
public class CommNotificationHelper {
    private static final String CHANNEL = "yd_download";
    private static final int ID = 0x7d01;
    private final Context context;
    private final NotificationManager manager;

    public CommNotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void updateProgress(int progress) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Downloading " + progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true);
        manager.notify(ID, builder.build());
    }

    public void cancel() {
        manager.cancel(ID);
    }
}
