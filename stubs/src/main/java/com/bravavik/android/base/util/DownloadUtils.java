package com.bravavik.android.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.download.broadcast.DownloadBroadCast;

import java.io.File;

/**
 * Stand-in for the Fox ad SDK's download helpers: files under the app's files folder, a progress
 * notification; status reports to the ad network are not sent (it can't be reached).
 */
public class DownloadUtils {
    private static final String CHANNEL = "fox_download";
    private static final DownloadBroadCast BROADCAST = new DownloadBroadCast();

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static DownloadBroadCast getDownloadBroadCast() {
        return BROADCAST;
    }

    public static String getDownloadPath(String dir) {
        File folder = new File(FoxBaseUtils.getContext().getFilesDir(), dir);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static File getFile(String dir, String name) {
        return new File(getDownloadPath(dir), name);
    }

    public static void reportDownloadStatus(int status, String slotId, FoxBaseNewDownloadBean bean) {
    }

    public static void showNotification(Context context, String id, FoxBaseNewDownloadBean bean, int progress, File file,
                                        int icon, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(icon).setContentTitle(bean.getApplicationName()).setContentText(text)
                .setProgress(100, progress, false);
        manager.notify(id.hashCode(), builder.build());
    }

    public static void cancelNotification(Context context, String id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id.hashCode());
    }
}
