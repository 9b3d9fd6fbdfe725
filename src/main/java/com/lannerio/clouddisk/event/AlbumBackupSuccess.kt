package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.database.entity.UploadRecord

/**
 * 相册文件备份上传成功后发送此消息，用于更新选文件上传备份的列表
 */
data class AlbumBackupSuccess(
        val data: UploadRecord,
)
