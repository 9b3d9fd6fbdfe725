/*
 * Downloads a URL into a temporary file, copies it to its final name and reports each stage to an
 * OnDownloadListener. download first calls getContentLength, which sends a plain GET to get the
 * size. It then requests the body with a Range header and the global access token and streams it
 * into the temp file, sending progress at most once a second. downloadCompleted copies the temp
 * file to the final path, deletes the temp file and passes the final absolute path to
 * onDownloadSuccess. Every call blocks, so all callbacks run on the caller's thread.
 */
package com.lannerio.apk.utils;

import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.lannerio.framework.core.ext.LogExtKt;
import com.lannerio.kernel.config.GlobalSetting;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    public static final String TAG = "R-DownloadUtil";
    public static final String TEMP = "_temp";

    public void download(String saveDir, final String url, final String fileName, OnDownloadListener listener) {
        try {
            listener.onDownloadPrepare();
            LogExtKt.loge(this, TAG + "download->prepare:" + url);
            // 临时下载文件的路径
            String tempSavePath = FilesUtil.getCacheFilePath(saveDir, url) + TEMP + FilesUtil.getUrlEnd(url,fileName);
            File tempFile = new File(tempSavePath);
            // The old temp file is removed so that writing starts on an empty file. Writing from
            // offset 0 into a longer stale file would leave its extra bytes at the end.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            if (!tempFile.getParentFile().exists())
                tempFile.getParentFile().mkdirs();
            // In "rwd" mode, every write to the file content goes to storage synchronously.
            RandomAccessFile raf = new RandomAccessFile(tempFile, "rwd");
            long totalSize = getContentLength(url);
            long downLoadSize = 0;
            LogExtKt.loge(this, TAG + "download->start == totalSize:" + totalSize + ",downLoadSize:" + downLoadSize);
            // A size of zero skips the body request entirely and publishes an empty file through
            // downloadCompleted.
            if (0 == totalSize) {
                raf.close();
                downloadCompleted(tempFile, saveDir, url,fileName, listener);
                return;
            }

            Request request = new Request.Builder().url(url)
                    .addHeader("Range", "bytes=" + 0 + "-" + totalSize).addHeader("X-Access-Token", GlobalSetting.INSTANCE.getToken()).build();
            Response response = NBSOkHttp3Instrumentation.init().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                raf.close();
                throw new IOException("HTTP " + response.code());
            }
            InputStream is = response.body().byteStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            long startTime = System.currentTimeMillis();
            while ((length = is.read(buffer)) != -1) {
                raf.write(buffer, 0, length);
                downLoadSize += length;
                // Progress is sent only after a full second has passed since the last report. A
                // download that takes less than a second reports no progress, and the last
                // reported value need not reach 100 before success.
                if (System.currentTimeMillis() - startTime > 1000) {
                    // percent 下载百分比
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                    // Example: 512000 of 2048000 bytes gives 25.0, which is logged as 25.00% and
                    // passed to the listener as 25.
                    double progress = downLoadSize / (totalSize * 1.0) * 100;
                    String percent = decimalFormat.format(progress) + "%";
                    LogExtKt.loge(this, TAG + "download->progress == " + percent);
                    startTime = System.currentTimeMillis();

                    listener.onDownloading((int) progress, downLoadSize, totalSize);
                }
            }
            response.close();
            raf.close();
            downloadCompleted(tempFile, saveDir, url, fileName, listener);
        } catch (Exception e) {
            e.printStackTrace();
            LogExtKt.loge(this, TAG + "download->failed == " + e.getMessage());
            listener.onDownloadFailed(e);
        }

    }

    /**
     * 下载完成
     */
    private void downloadCompleted(File tempFile, String saveDir, String url,String fileName, OnDownloadListener listener) {
        // The final path is the temp path without the TEMP suffix, in the same cache directory.
        File file = new File(FilesUtil.getCacheFilePath(saveDir, url) + FilesUtil.getUrlEnd(url,fileName));
        FilesUtil.fileChannelCopy(tempFile, file);
        tempFile.delete();
        LogExtKt.loge(this, TAG + "download->success == totalSize:" + file.length());
        listener.onDownloadSuccess(file.getAbsolutePath());
    }

    /**
     * 解析下载文件的大小
     */
    private long getContentLength(String downloadUrl) throws IOException {
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response = NBSOkHttp3Instrumentation.init().newCall(request).execute();
        // An error status gives -1, so the download request below reports the error.
        long contentLength = response.isSuccessful() ? response.body().contentLength() : -1;
        response.close();
        return contentLength;
    }

    /**
     * download calls onDownloadPrepare first, then onDownloading while bytes arrive, then
     * onDownloadSuccess. Any exception, including one thrown by a callback, leads to
     * onDownloadFailed.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress, long downLoadSize, long totalSize);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);

        void onDownloadPrepare();
    }
}
