package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.MD5
import com.lannerio.apk.utils.Maps
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener

import java.io.File
import java.util.HashMap

/*
 * 文件上传初始化任务
 */
internal fun AppUploadManager.uploadFileInitWork(
    data: UploadBaseData,
    tmpFileHash: String?,
    uploadExtraEntry: UploadExtraEntry?,
    id: Long,
    type: Int,
    host: String?,
    digitalFlag: Boolean,
    uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>,
    uploadChunkListener: UploadChunkListener,
    map: HashMap<String, Any>,
    retryCount: Int,
    retryTime: Long
) {
    //优先使用传入的hash，为空时计算文件SHA1
    val file = File(data.path)
    // The hash sent to the server and stored in the record comes from this value, so an empty
    // string counts as missing and triggers a SHA1 pass over the whole file.
    val newFileHash = if (tmpFileHash.isNullOrEmpty()) {
        MD5.getFileSHA1(file)
    } else
        tmpFileHash

    // This stores the caller's hash, possibly null or empty, not the computed one, so
    // data.fileHash can differ from newFileHash.
    data.fileHash = tmpFileHash
    val fileSize = file.length()
    val fileName = file.name
    val createTime = data.date
    // When no extra entry is passed, the record gets an empty one, but uploadInit and the
    // callbacks still receive the original, possibly null, uploadExtraEntry.
    val upLoadExtra = uploadExtraEntry ?: UploadExtraEntry(
        null,
        null,
        Maps.newHashMap()
    )
    //准备开始上传，记录上传数据
    val uploadData = UploadInfo(
        id = id,
        fileHash = newFileHash,
        path = data.path!!,
        name = fileName,
        status = 4,
        size = fileSize,
        createTime = createTime,
        uploadCloudType = type,
        uploadExtraEntry = upLoadExtra
    )

    // Only types 5 and 3 get a background record and an entry in uploadDataListMap; any other type
    // goes straight to uploadInit with no list entry.
    when (type) {
        5 -> {
            //上传数据记录
            runInBackground(UploadFileInitType5(uploadData))
            // The map entry is written right after the background job starts, so it may be visible
            // before that job has run.
            uploadDataListMap[uploadData.id] = uploadData
        }
        3 -> {
            //上传数据记录
            runInBackground(UploadFileInitType3(uploadData))
            uploadDataListMap[uploadData.id] = uploadData
        }
    }

    // If mViewModel is null nothing is sent and no callback ever fires. A null host is passed as
    // the text "null".
    mViewModel?.uploadInit(
        host.toString(),
        data.path!!,
        newFileHash,
        uploadExtraEntry,
        UploadFileInitCallback3(
            id = id,
            data = data,
            appUploadManager = this,
            uploadCloudType = type,
            uploadChunkListener = uploadChunkListener,
            file = file,
            uploadData = uploadData,
            newFileHash = newFileHash,
            isUseSelfJob = digitalFlag,
            headerMaps = map,
            uploadListener = uploadListener
        ),
        UploadFileInitCallback4(
            id = id,
            data = data,
            appUploadManager = this,
            uploadChunkListener = uploadChunkListener,
            uploadExtraEntry = uploadExtraEntry,
            uploadCloudType = type,
            tenantId = host,
            newFileHash = newFileHash,
            isUseSelfJob = digitalFlag,
            uploadListener = uploadListener,
            singleBlockInt = retryCount,
            singleBlockLong = retryTime
        ),
        UploadFileInitCallback5(
            appUploadManager = this,
            uploadChunkListener = uploadChunkListener,
            uploadExtraEntry = uploadExtraEntry,
            uploadCloudType = type,
            tenantId = host,
            newFileHash = newFileHash,
            id = id,
            data = data,
            isUseSelfJob = digitalFlag,
            uploadListener = uploadListener,
            singleBlockInt = retryCount,
            singleBlockLong = retryTime
        ),
        digitalFlag
    )
}
