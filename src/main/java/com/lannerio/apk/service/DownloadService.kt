/*
 * Runs each download request on the IntentService worker thread and reports its progress as
 * broadcasts that MessageReceiver consumes. onHandleIntent reads the URL, tag, directory and file
 * type extras, and download passes them to DownloadUtil. Its listener callbacks become PREPARE,
 * PROGRESS, SUCCESS or FAILED broadcasts, and each one echoes the request's URL and tag so
 * receivers can tell downloads apart.
 */
package com.lannerio.apk.service

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils

import com.lannerio.apk.utils.DownloadUtil
import com.lannerio.apk.utils.FilesUtil

/**
 * 文件下载服务
 *
 */
class DownloadService : IntentService(TAG) {
    private var retryCount = 0
    override fun onHandleIntent(intent: Intent?) {
        val url = intent!!.getStringExtra(DOWNLOAD_URL)
        val tag = intent.getStringExtra(DOWNLOAD_TAG)
        var path = intent.getStringExtra(DOWNLOAD_CACHE_DIR)
        val fileType = intent.getStringExtra(DOWNLOAD_FILE_TYPE)
        // An empty or missing directory extra falls back to FilesUtil.FILE_SAVE_DOWNLOAD_DIR.
        if (TextUtils.isEmpty(path)) {
            path = FilesUtil.FILE_SAVE_DOWNLOAD_DIR
        }

        // A missing or empty URL ends the request without any broadcast, so no dialog appears on
        // the receiving side.
        if (!TextUtils.isEmpty(url)){
            retryCount = 0
            
            // A null tag or file type becomes an empty string. An empty tag matches neither
            // TAG_APK nor TAG_FILE in MessageReceiver, so its broadcasts are ignored there.
            download(url ?: "", tag ?: "", path, fileType ?: "")
        }

    }

    private fun download(url: String, tag: String, path: String?, fileType: String) {
        val downloadUtil = DownloadUtil()
        downloadUtil.download(path, url, fileType,object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(path: String) {
                sendMessage(STATUS_SUCCESS, url, tag, path)
            }

            // Progress broadcasts need fields that sendMessage does not take, so this intent is
            // built here with the same action, URL and tag plus the percentage and both byte
            // counts.
            override fun onDownloading(progress: Int, downLoadSize: Long, totalSize: Long) {
                val intent = Intent()
                intent.action = DOWNLOAD_SERVICE_ACTION
                intent.putExtra(DOWNLOAD_STATUS, STATUS_PROGRESS)
                intent.putExtra(DOWNLOAD_URL, url)
                intent.putExtra(DOWNLOAD_TAG, tag)
                intent.putExtra(DOWNLOAD_PROGRESS, progress)
                intent.putExtra(DOWNLOAD_TOTAL_SIZE, totalSize)
                intent.putExtra(DOWNLOAD_DOWNLOAD_SIZE, downLoadSize)
                sendBroadcast(intent)
            }

            override fun onDownloadFailed(e: Exception) {
                sendMessage(STATUS_FAILED, url, tag, null)
            }

            override fun onDownloadPrepare() {
                sendMessage(STATUS_PREPARE, url, tag, null)
            }
        })
    }

    /**
     * The path is attached only when it is non-empty, so FAILED and PREPARE broadcasts never carry
     * DOWNLOAD_PATH.
     */
    private fun sendMessage(status: Int, url: String, tag: String, path: String?) {
        val intent = Intent()
        intent.action = DOWNLOAD_SERVICE_ACTION
        intent.putExtra(DOWNLOAD_STATUS, status)
        intent.putExtra(DOWNLOAD_URL, url)
        intent.putExtra(DOWNLOAD_TAG, tag)
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(DOWNLOAD_PATH, path)
        }
        sendBroadcast(intent)
    }

    companion object {
        const val TAG = "DownloadService"

        const val DOWNLOAD_SERVICE_ACTION = "com.biz.download.message"
        const val DOWNLOAD_CACHE_DIR = "download_cache_dir"
        const val DOWNLOAD_URL = "download_url"
        const val DOWNLOAD_TAG = "download_tag"
        const val TAG_APK = "DownloadServiceApk"
        const val TAG_FILE = "DownloadServiceFLIE"
        const val DOWNLOAD_FILE_TYPE = "download_file_type"
        const val DOWNLOAD_STATUS = "download_status"
        const val DOWNLOAD_PROGRESS = "download_progress"
        const val DOWNLOAD_TOTAL_SIZE = "download_total_size"
        const val DOWNLOAD_DOWNLOAD_SIZE = "download_download_size"
        const val DOWNLOAD_PATH = "download_path"

        /**
         * Values sent in DOWNLOAD_STATUS; none of them is 0, the default receivers read when the
         * extra is missing.
         */
        const val STATUS_SUCCESS = 0x1
        const val STATUS_FAILED = 0x2
        const val STATUS_PREPARE = 0x3
        const val STATUS_PROGRESS = 0x4
        const val STATUS_EXISTS = 0x5

        const val RETRY_COUNT = 3
    }
}
