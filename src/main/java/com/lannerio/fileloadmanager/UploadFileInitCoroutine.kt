/*
 * Takes the upload endpoint from an optional check result and the file map from optional extra
 * data. It forwards them, together with the file hash, listeners and retry settings, to the
 * manager's uploadFileInit.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.entity.UploadCheckEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener

internal suspend fun uploadFileInitCoroutine(
    entity: UploadCheckEntity?,
    fileHash: String?,
    uploadExtraEntry: UploadExtraEntry?,
    appUploadManager: AppUploadManager,
    data: UploadBaseData,
    uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    uploadChunkListener: UploadChunkListener?,
    type: Int,
    id: Long,
    retryTime: Long,
    retryCount: Int
) {

    // A null entity gives a null url, which is passed on as it is; no fallback is chosen here.
    val currentUploadUrl = entity?.nodeEp

    val currentFileHash = fileHash

    // This is null whenever uploadExtraEntry is null.
    val currentUploadFileMap = uploadExtraEntry?.map

    // The literal false sits right after the file hash, and uploadFileInit decides what it means.
    appUploadManager.uploadFileInit(
        data,
        uploadListener,
        uploadChunkListener,
        uploadExtraEntry,
        type,
        id,
        retryTime,
        retryCount,
        currentUploadUrl,
        currentFileHash,
        false,
        currentUploadFileMap
    )

}
