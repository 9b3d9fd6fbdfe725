/*
 * Models one offline download task whose fields are all nullable strings, and maps its status
 * string to display text and a color resource. Both getters compare status against the values of
 * OfflineDownloadStatus and read text through App.context. They fall through to a default when
 * status is null or unknown.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R

data class OfflineDownloadEntity(
    val create_time: String?,
    val file_id: String?,
    val file_name: String?,
    val file_size: String?,
    val icon_link: String?,
    val id: String?,
    val message: String?,
    val name: String?,
    val progress: String?,
    val status: String?,
    val type: String?,
    val update_time: String?,
    val user_id: String?
) {
    /**
     * 获取状态文字
     */
    fun getStatusStr(): String = when {
        status == OfflineDownloadStatus.STATUS_QUEUE.value -> {
            App.context.getString(R.string.be_queuing)
        }
        // A running task gets empty text, the same as an unrecognized status, so this result alone
        // cannot tell those two cases apart.
        status == OfflineDownloadStatus.STATUS_RUNNING.value -> ""
        status == OfflineDownloadStatus.STATUS_PAUSE.value -> {
            App.context.getString(R.string.text_paused)
        }
        status == OfflineDownloadStatus.STATUS_OUTGIVING.value -> {
            App.context.getString(R.string.text_in_the_distributed)
        }
        status == OfflineDownloadStatus.STATUS_ERROR.value -> {
            App.context.getString(R.string.toast_download_failed)
        }
        status == OfflineDownloadStatus.STATUS_FINISHED.value -> {
            App.context.getString(R.string.text_finish)
        }
        else -> ""
    }

    /**
     * 获取颜色
     */
    fun getStatusColor(): Int = when {
        // Returns a color resource id, not a resolved color, and a null or unknown status gets the
        // same red as error.
        status == OfflineDownloadStatus.STATUS_QUEUE.value -> R.color.color_green
        status == OfflineDownloadStatus.STATUS_RUNNING.value -> R.color.color_green
        status == OfflineDownloadStatus.STATUS_PAUSE.value -> R.color.color_orange_normal
        status == OfflineDownloadStatus.STATUS_OUTGIVING.value -> R.color.color_green
        status == OfflineDownloadStatus.STATUS_ERROR.value -> R.color.color_red_normal
        status == OfflineDownloadStatus.STATUS_FINISHED.value -> R.color.color_green
        else -> R.color.color_red_normal
    }
}
