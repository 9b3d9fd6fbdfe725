/*
 * Listens for the download service's broadcasts and turns each status into feedback on the hosting
 * activity: a progress dialog while data arrives, a toast on failure, and an install or open step
 * on success. onReceive checks the action, then routes on the tag extra to downloadApk or
 * downloadFile, which differ only in their success step. Both handlers share one dialog field, so
 * the same receiver instance must see a PREPARE broadcast before PROGRESS broadcasts for the
 * dialog to be updated.
 */
package com.lannerio.apk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lannerio.apk.dialog.ProgressDialogFragment
import com.lannerio.apk.service.DownloadService
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.framework.R
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.ext.loge
import com.lannerio.framework.core.ext.showToast

import java.io.File

class MessageReceiver : BroadcastReceiver() {

    /**
     * Shared by both handlers; each PREPARE status replaces it with a new dialog, and success or
     * failure dismisses it without clearing it.
     */
    var mProgressDialogFragment: ProgressDialogFragment? = null

    /**
     * Safe calls let a null intent pass without effect, but the cast to BaseActivity requires the
     * receiver to be registered from such an activity, otherwise a ClassCastException is thrown.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == DownloadService.DOWNLOAD_SERVICE_ACTION) {
            loge("receiver DOWNLOAD_SERVICE_ACTION ${intent?.getStringExtra(DownloadService.DOWNLOAD_TAG)}")
            // equals on a nullable String returns false for a missing tag, so an intent without
            // TAG_APK or TAG_FILE is only logged.
            if (intent?.getStringExtra(DownloadService.DOWNLOAD_TAG).equals(DownloadService.TAG_APK)) {
                loge("receiver DOWNLOAD_SERVICE_ACTION downloadApk")
                downloadApk(context as BaseActivity, intent)
            } else if (intent?.getStringExtra(DownloadService.DOWNLOAD_TAG)
                    .equals(DownloadService.TAG_FILE)
            ) {
                downloadFile(context as BaseActivity, intent)
            }
        }
    }

    private fun downloadApk(context: BaseActivity, intent: Intent) {
        // A missing status extra defaults to 0, which matches none of the STATUS_ constants, so
        // that broadcast does nothing.
        when (intent.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0)) {
            DownloadService.STATUS_SUCCESS -> {
                loge("STATUS_SUCCESS")
                mProgressDialogFragment?.dismiss()
                context.getString(R.string.toast_prepare_install).showToast()
                FilesUtil.install(context, intent.getStringExtra(DownloadService.DOWNLOAD_PATH))
            }
            DownloadService.STATUS_FAILED -> {
                loge("STATUS_FAILED")
                mProgressDialogFragment?.dismiss()
                context.getString(R.string.toast_download_failed).showToast()

            }
            DownloadService.STATUS_PREPARE -> {
                mProgressDialogFragment = ProgressDialogFragment()
                mProgressDialogFragment?.show(context)
                loge("STATUS_PREPARE show")
            }
            DownloadService.STATUS_PROGRESS -> {
                if (mProgressDialogFragment != null) {
                    mProgressDialogFragment?.update(
                        intent.getIntExtra(DownloadService.DOWNLOAD_PROGRESS, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_DOWNLOAD_SIZE, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_TOTAL_SIZE, 0)
                    )
                    loge("STATUS_PROGRESS update")
                }
                // With no earlier PREPARE the field is null, so the update above is skipped and
                // this check is false too, because null is not equal to false. Once a dialog
                // exists but is hidden, the next progress broadcast shows it again.
                if (mProgressDialogFragment?.isVisible == false) {
                    mProgressDialogFragment?.show(context)
                    loge("STATUS_PROGRESS show")
                }
            }
            DownloadService.STATUS_EXISTS -> {
                loge("STATUS_EXISTS")
                context.getString(R.string.toast_prepare_install).showToast()
                FilesUtil.install(context, intent.getStringExtra(DownloadService.DOWNLOAD_PATH))
            }
        }
    }

    /**
     * Same flow as downloadApk, except that success builds a File from the path extra and opens it
     * instead of installing.
     */
    private fun downloadFile(context: BaseActivity, intent: Intent) {
        when (intent.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0)) {
            DownloadService.STATUS_SUCCESS -> {
                loge("STATUS_SUCCESS")
                mProgressDialogFragment?.dismiss()
                context.getString(R.string.toast_download_success).showToast()
                FilesUtil.openFile(
                    context,
                    File(intent.getStringExtra(DownloadService.DOWNLOAD_PATH))
                )
            }
            DownloadService.STATUS_FAILED -> {
                loge("STATUS_FAILED")
                mProgressDialogFragment?.dismiss()
                context.getString(R.string.toast_download_failed).showToast()

            }
            DownloadService.STATUS_PREPARE -> {
                mProgressDialogFragment = ProgressDialogFragment()
                mProgressDialogFragment?.show(context)
                loge("STATUS_PREPARE show")
            }
            DownloadService.STATUS_PROGRESS -> {
                if (mProgressDialogFragment != null) {
                    mProgressDialogFragment?.update(
                        intent.getIntExtra(DownloadService.DOWNLOAD_PROGRESS, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_DOWNLOAD_SIZE, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_TOTAL_SIZE, 0)
                    )
                    loge("STATUS_PROGRESS update")
                }
                if (mProgressDialogFragment?.isVisible == false) {
                    mProgressDialogFragment?.show(context)
                    loge("STATUS_PROGRESS show")
                }
            }
            DownloadService.STATUS_EXISTS -> {
                loge("STATUS_EXISTS")
                context.getString(R.string.toast_prepare_install).showToast()
                FilesUtil.install(context, intent.getStringExtra(DownloadService.DOWNLOAD_PATH))
            }
        }
    }

}
