/*
 * Waits for the system download-complete broadcast of one enqueued APK, then records the finished
 * download and hands the file to the installer. On a matching id, it unregisters through the
 * handler's downloadCompleteReceiver field and rebuilds the APK path from the saved file name. It
 * then reports the finish and stores a retain record keyed by package name. It also registers a
 * PackageInstalledReceiver before starting the install.
 */
package com.yd.newsdk.sdk.core.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainUtil;
import com.tmsdk.module.coin.TMSDKContext;

import java.io.File;

/**
 * 下载完成的回调
 */
final class DownloadCompleteReceiver extends BroadcastReceiver {


    /**
     * Id returned by DownloadManager.enqueue; only broadcasts carrying this id are handled.
     */
    final long downloadId;
    /**
     * Same name given to setDestinationInExternalPublicDir under the public Downloads directory.
     */
    final String fileName;
    final AdMetaInfo info;
    final AdDisplayModel model;
    final AppDownloadHandler handler;

    DownloadCompleteReceiver(AppDownloadHandler appDownloadHandler, long downloadId, String fileName, AdMetaInfo info, AdDisplayModel adDisplayModel) {
        this.handler = appDownloadHandler;
        this.downloadId = downloadId;
        this.fileName = fileName;
        this.info = info;
        this.model = adDisplayModel;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Completions of other downloads also reach this receiver, so the id comparison picks out
        // the one it was created for; others leave it registered.
        long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
        if (id == downloadId) {
            TMSDKContext.getApplicationContext().unregisterReceiver(handler.downloadCompleteReceiver);
            // Path is external storage root, Downloads, then fileName, e.g.
            // /storage/emulated/0/Download/1700000000000_<hash>.apk, matching the destination set
            // when the request was built.
            StringBuilder stringBuilder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            stringBuilder.append(File.separator);
            stringBuilder.append(Environment.DIRECTORY_DOWNLOADS);
            stringBuilder.append(File.separator);
            stringBuilder.append(fileName);
            String apkPath = stringBuilder.toString();
            // 上报下载完成
            AdMetaInfo info = this.info;
            AdDisplayModel model = this.model;
            ShanHuAD.reportDownloadFinish(model);
            // Saved under the package name with the APK path and the ad's title, cta and icon; the
            // numeric arguments are passed as they stand.
            AppRetainModel appRetainModel = new AppRetainModel(System.currentTimeMillis(), model.packageName, -1, model.uniqueKey, apkPath, 1, info.title, info.cta, info.icon);
            AppRetainUtil.putDownloadAppToSp(model.packageName, appRetainModel);
            AppDownloadHandler.notifyDownloadStarted();

            //在这里监听安装成功广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            // Registered before installApk so the package-added broadcast from this install has a
            // listener before it can arrive.
            handler.packageInstalledReceiver = new PackageInstalledReceiver(this.handler, this.info, this.model);
            TMSDKContext.getApplicationContext().registerReceiver(handler.packageInstalledReceiver, filter);
            ApkUtils2.installApk(TMSDKContext.getApplicationContext(), apkPath);
        }
    }
}
