/*
 * Lists task states, and each value string is matched with == against
 * OfflineDownloadEntity.status.
 */
package com.lannerio.clouddisk.entity

/**
 * 离线下载任务状态
 */
enum class OfflineDownloadStatus(val value: String) {
    STATUS_QUEUE("queue"),
    STATUS_RUNNING("running"),
    STATUS_PAUSE("pause"),
    STATUS_OUTGIVING("outgiving"), STATUS_ERROR("error"), STATUS_FINISHED("finished")

}
