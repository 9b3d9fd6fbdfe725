/*
 * Starts the upload of one local file after checking the upload database for an existing record of
 * the same path. A non-empty file is handed to the manager's uploadFileCheck, with the listeners,
 * extra entry and its map, and the retry settings, if no record is found or the record has status
 * 8. Any other record sends an error to the listener instead. An empty file instead reports an
 * error and stores a status-0 record under the resolved id in the background, then asks the
 * manager to refresh its loading list.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener

import java.io.File

/**
 * 上传文件
 */
suspend fun backupUploadFile(data: UploadBaseData,
                             id: Long,
                             uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
                             type: Int,
                             mUploadManager:AppUploadManager,
                             uploadChunkListener: UploadChunkListener?,
                             extraEntry: UploadExtraEntry?,
                             retryTime: Long,
                             retryCount: Int
) {
    // An id of -1 means none was given, so the manager's next id (the current millisecond, moved
    // past the last id handed out) is used as the record id.
    val mId = if (id == (-1).toLong()) mUploadManager.nextBackupId() else id
    val file = File(data.path)
    // File.length() returns 0 for a missing file as well as an empty one, so both take the error
    // branch below.
    if (file.length() > 0) {
        val uploadInfo = if (type == 5) {
            // Type 5 also counts existing records of upload types 1 and 2
            val typeInfo = AppDatabase.getInstance()
                .galleryUploadDao()
                .queryByFilePathAndUploadTypeAndStatus(data.path, type)
            val firstInfo = AppDatabase.getInstance()
                .galleryUploadDao()
                .queryByFilePathAndUploadTypeAndStatus(data.path, 1)
            val secondInfo = AppDatabase.getInstance()
                .galleryUploadDao()
                .queryByFilePathAndUploadTypeAndStatus(data.path, 2)
            // A record of the requested type is chosen over a type 1 record, and a type 1 record
            // over a type 2 one; all three queries run even when the first finds a record.
            typeInfo ?: firstInfo ?: secondInfo
        } else {
            AppDatabase.getInstance()
                .galleryUploadDao()
                .queryByFilePathAndUploadTypeAndStatus(data.path, type)
        }
        if (uploadInfo != null) {
            // Only status 8 lets the same path start again; the call is the same one used when no
            // record exists.
            if (uploadInfo.status == 8) {
                mUploadManager.uploadFileCheck(
                    data, uploadListener, uploadChunkListener, extraEntry,
                    type, mId, retryTime, retryCount, map = extraEntry?.map
                )
            } else {
                // Sent when a record exists in any other state.
                uploadListener?.error(Exception("当前文件正在上传"))
            }
        } else {
            mUploadManager.uploadFileCheck(
                data, uploadListener, uploadChunkListener, extraEntry,
                type, mId, retryTime, retryCount, map = extraEntry?.map
            )
        }
    } else {
        LogUtils.error("uploadinit file:" + file.getName() + "  size:" + file.length())
        uploadListener?.error(Exception("文件异常"))
        runInBackground  {
                // The record keeps the failed file in the database under the same id an upload
                // would have used, with fileSize 0 and an empty extra entry when none was given.
                AppDatabase.getInstance().galleryUploadDao().insertOrReplace(UploadInfo(
                    id = mId,
                    localFilePath = data.path,
                    fileName = file.getName(),
                    status = 0,
                    fileSize = file.length(),
                    uploadType = type,
                    fileCreatedAt = data.date,
                    uploadExtraEntry = extraEntry ?: UploadExtraEntry(null),
                ))
                // The refresh comes after the insert in the same block, so the loading list can
                // include the new record.
                mUploadManager.updateLoadingList()
            }

    }
}
