/*
 * Downloads the file named by the "url" extra into the app cache directory and shows percentage
 * progress through a CommNotificationHelper. When the download ends, it reports the optional
 * "pojo" extra with code 5, passes the file to ApkUtils.installAPk and cancels the notification.
 * Any exception is logged and ends the job before the install step. The finally block closes both
 * streams whether or not the download worked.
 */
package com.yd.common.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.yd.common.helper.CommClickHelper;
import com.yd.common.helper.CommNotificationHelper;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.util.ApkUtils;
import com.yd.common.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * IntentService runs every onHandleIntent call on one background worker thread, one at a time, so
 * downloads queued together run in sequence.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CommNotificationHelper helper = new CommNotificationHelper(this);
        String url = intent.getStringExtra("url");
        // A missing or empty url makes the intent do nothing.
        if (!TextUtils.isEmpty(url)) {
            // 下载apk，并自动安装
            FileOutputStream fileStream = null;
            InputStream inputStream = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(url)).openConnection());
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                // Asking for identity encoding keeps the body uncompressed, so the bytes read
                // match getContentLength and the percentage comes out right.
                conn.setRequestProperty("Accept-Encoding", "identity");

                // 连接
                conn.connect();

                long length = conn.getContentLength(); // 获取文件大小
                long downloadSize = 0; // 初始位置
                int lastProgress = 0;
                inputStream = conn.getInputStream();

                // 准备存储APK的路径
                File cacheDir = StorageUtils.getCacheDirectory(DownloadService.this);
                // A url ending in ".apk" keeps its last path segment, so ".../files/app.apk"
                // becomes "app.apk". Any other url, including one with a query string after
                // ".apk", becomes "temp.apk".
                String fileName = url.endsWith(".apk") ? url.substring(url.lastIndexOf("/") + 1, url.length()) : "temp.apk";
                File mFile = new File(cacheDir, fileName);
                if (mFile.exists()) {
                    mFile.delete();
                }

                fileStream = new FileOutputStream(mFile);
                byte[] b = new byte[1024 * 10];
                int length2 = -1;
                while ((length2 = inputStream.read(b)) != -1) {
                    downloadSize += length2;
                    fileStream.write(b, 0, length2);
                    // Integer percentage of bytes so far: 512000 of 1024000 gives 50. The
                    // notification is updated only when this number changes, so many 10 KB reads
                    // cost at most about a hundred updates.
                    int progress = (int) (downloadSize * 100 / length);
                    if (progress != lastProgress) {
                        helper.updateProgress(progress);
                    }
                    lastProgress = progress;
                }

                AdInfoPoJo pojo = (AdInfoPoJo) intent.getSerializableExtra("pojo");
                if (pojo != null) {
                    // The ad info is reported before the install call, and only when the caller
                    // attached a "pojo" extra.
                    CommClickHelper.getInstance().report(this, pojo, 5);
                }
                ApkUtils.installAPk(this, mFile, pojo);
                helper.cancel();
            } catch (Exception e) {
                Log.e("DownloadService", "download apk file error:" + e.getMessage());
            } finally {
                // Each close has its own try, so a failed close of the file stream still lets the
                // input stream close.
                try {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
