/*
 * Routes ad clicks either to an in-app web page or through an app install flow. A plain URL opens
 * in YdH5Activity. For an app ad, the code launches the app if it is installed. Otherwise it
 * downloads the APK with DownloadManager, or falls back to the ad's jump URL. After a download is
 * enqueued, a DownloadCompleteReceiver is stored in downloadCompleteReceiver; that receiver later
 * stores a PackageInstalledReceiver in packageInstalledReceiver, and each one unregisters itself
 * through these fields. Progress reaches the rest of the SDK through the local TXSH_DOWN_APP
 * broadcast.
 */
package com.yd.newsdk.sdk.core.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.TMSDKContext;
import com.yd.common.h5.YdH5Activity;
import com.yd.config.utils.LogcatUtil;
import com.yd.newsdk.api.YDNewSDK;

/**
 * 需要跳转外部H5和下载管理的类
 */
public final class AppDownloadHandler implements H5BrowserListener {

    /**
     * Set on each enqueue, so it holds only the most recently registered completion receiver;
     * DownloadCompleteReceiver unregisters whatever this field holds.
     */
    BroadcastReceiver downloadCompleteReceiver;
    /**
     * Filled in by DownloadCompleteReceiver once the APK is on disk, and read back by
     * PackageInstalledReceiver to unregister itself.
     */
    BroadcastReceiver packageInstalledReceiver;

    @Override
    public final void openH5(String url) {
        LogcatUtil.d("YdSDK_TXSH_H5", "openH5 URL:" + url);
        //打开广告联盟的h5页面
        YdH5Activity.launch(YDNewSDK.getContext(), url);
    }

    /**
     * Tries three outcomes in order: launch the installed app, then download appDownloadUrl, then
     * open jumpUrl. Nothing happens when the package name is empty, or when both URLs are empty
     * and the app is absent.
     */
    @Override
    public final void openAppDetailPage(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
        LogcatUtil.d("YdSDK_TXSH_H5", "openAppDetailPage");
        String appPackageName = adDisplayModel.packageName;
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        Intent intent = YDNewSDK.getContext().getPackageManager().getLaunchIntentForPackage(appPackageName);
        //已安装就打开
        if (intent != null) {
            // A non-null launch intent means the package is installed with a launcher activity;
            // that intent already carries FLAG_ACTIVITY_NEW_TASK, so starting it from a
            // non-activity context works.
            YDNewSDK.getContext().startActivity(intent);
        } else {
            //有下载链接就走下载
            if (!TextUtils.isEmpty(adDisplayModel.appDownloadUrl)) {
                String url = adDisplayModel.appDownloadUrl;
                DownloadManager.Query query = new DownloadManager.Query();
                //等待中、下载中或已暂停的任务
                query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
                DownloadManager downloadManager = (DownloadManager) YDNewSDK.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = downloadManager.query(query);
                //判断是否已有相同url的下载任务
                boolean hasDownload = false;
                if (c.moveToFirst()) {
                    do {
                        int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_URI);
                        String uri = c.getString(uriIndex);
                        // Exact string equality against the URI a task was enqueued with, so a URL
                        // that differs only in encoding or parameter order counts as a new
                        // download.
                        if (uri.equals(url)) {
                            hasDownload = true;
                            break;
                        }

                    } while (c.moveToNext());
                }
                c.close();
                //如果没有下载过，则启动下载
                if (!hasDownload) {
                    DownloadManager.Request request;
                    try {
                        // The Request constructor throws for schemes other than http and https;
                        // any failure here ends the whole click after printing the stack trace.
                        request = new DownloadManager.Request(Uri.parse(adDisplayModel.appDownloadUrl));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        return;
                    }
                    String title = adMetaInfo.desc;
                    // The notification title comes from the ad's desc and the description from its
                    // title; an empty desc falls back to a fixed label.
                    request.setTitle(TextUtils.isEmpty(title) ? "下载应用" : title);
                    String description = adMetaInfo.title;
                    if (!TextUtils.isEmpty(description)) {
                        request.setDescription(description);
                    }
                    request.allowScanningByMediaScanner();
                    //设置状态栏中显示 Notification，下载完成后仍显示
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // 生成文件名
                    String name = System.currentTimeMillis() + "_" + ApkUtils2.getUrlHash(adDisplayModel.appDownloadUrl) + ".apk";

                    // 地址
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                    // The file name built above is the current millis, an underscore, the URL hash
                    // and .apk, e.g. 1700000000000_<hash>.apk, so repeated downloads of one URL
                    // never collide; the same name is passed on to rebuild the path.
                    DownloadManager downloadManager2 = (DownloadManager) TMSDKContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    ShanHuAD.reportStartDownload(adDisplayModel);
                    // The returned id later comes back as EXTRA_DOWNLOAD_ID in the completion
                    // broadcast; the start report above is sent before enqueue runs.
                    final long downloadId = downloadManager2.enqueue(request);
                    notifyDownloadStarted();

                    // 拿到id后（enqueue）下载完成后提示点击安装
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // The receiver gets this handler so it can reach the shared receiver fields,
                    // plus the id and file name it needs to match the broadcast and find the APK.
                    downloadCompleteReceiver = new DownloadCompleteReceiver(this, downloadId, name, adMetaInfo, adDisplayModel);
                    //开始监听下载完成广播
                    TMSDKContext.getApplicationContext().registerReceiver(downloadCompleteReceiver, filter);
                }
            } else {
                //无下载链接时打开跳转地址
                if (!TextUtils.isEmpty(adDisplayModel.jumpUrl)) {
                    YdH5Activity.launch(YDNewSDK.getContext(), adDisplayModel.jumpUrl);
                }
            }
        }
    }


    /**
     * Sends a local-only broadcast with action TXSH_DOWN_APP and result 4;
     * DownloadCompleteReceiver also calls it after a download finishes, so both events carry the
     * same value.
     */
    static void notifyDownloadStarted() {
        Intent intent = new Intent();
        intent.setAction("TXSH_DOWN_APP");
        intent.putExtra("result", 4);
        LocalBroadcastManager.getInstance(YDNewSDK.getContext()).sendBroadcast(intent);

    }
}
