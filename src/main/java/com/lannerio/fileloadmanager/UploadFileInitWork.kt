/*
 * Starts one upload: picks the file hash, builds an UploadInfo in status 4, stores it in the
 * database in the background and in uploadDataListMap for upload types 3 and 5, then asks
 * mViewModel to init the upload. The result, error and failure callbacks get the listeners, the
 * retry settings and shared Ref holders, so later steps work on the same record, file and hash.
 */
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
import kotlin.jvm.internal.Ref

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
    uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    uploadChunkListener: UploadChunkListener?,
    map: HashMap<String, Any>?,
    retryCount: Int,
    retryTime: Long
) {
    //优先使用传入的hash，为空时计算文件SHA1
    val file = File(data.path)
    // A null or empty tmpFileHash makes the SHA1 be computed by reading the whole file on this
    // thread; otherwise the given hash is used as is.
    val newFileHash = if (tmpFileHash.isNullOrEmpty()) {
        MD5.getFileSHA1(file)
    } else
        tmpFileHash

    data.fileHash = tmpFileHash
    // File.length() gives 0 for a path that does not exist, so a missing file still produces a
    // record with size 0.
    val fileSize = file.length()
    val fileName = file.name
    val createTime = data.date
    // With no extra entry given, the record gets one with two null fields and an empty map, while
    // the init request below still gets the raw, possibly null, uploadExtraEntry.
    val upLoadExtra = uploadExtraEntry ?: UploadExtraEntry(
        null,
        null,
        Maps.newHashMap()
    )
    //准备开始上传，记录上传数据
    val uploadData = UploadInfo(
        id = id,
        fileHash = newFileHash,
        localFilePath = data.path!!,
        fileName = fileName,
        status = 4,
        fileSize = fileSize,
        fileCreatedAt = createTime,
        uploadType = type,
        uploadExtraEntry = upLoadExtra
    )

    // The init callbacks and record writes read these when they run.
    val uploadInfoRef = Ref.ObjectRef<UploadInfo>().apply { element = uploadData }
    val fileRef = Ref.ObjectRef<File>().apply { element = file }
    val fileHashRef = Ref.ObjectRef<String>().apply { element = newFileHash }

    // Only types 5 and 3 are written to the database and uploadDataListMap before the init
    // request; any other type skips both.
    when (type) {
        5 -> {
            //上传数据记录
            runInBackground(UploadFileInitInsert(uploadInfoRef))
            uploadDataListMap[uploadData.id] = uploadData
        }
        3 -> {
            //上传数据记录
            runInBackground(UploadFileInitInsert(uploadInfoRef))
            uploadDataListMap[uploadData.id] = uploadData
        }
    }

    // If mViewModel is null, no request is sent and no callback ever runs; a null host is passed
    // on as the text "null" by toString().
    mViewModel?.uploadInit(
        host.toString(),
        data.path!!,
        newFileHash,
        uploadExtraEntry,
        UploadFileInitResultCallback(
            uploadListener, data, id, this, type, uploadChunkListener,
            fileRef, uploadInfoRef, fileHashRef, digitalFlag, map
        ),
        UploadFileInitErrorCallback(
            uploadListener, data, id, this, retryCount, retryTime, uploadChunkListener,
            uploadExtraEntry, type, host, fileHashRef, digitalFlag
        ),
        UploadFileInitFailureCallback(
            uploadListener, data, id, this, retryCount, retryTime, uploadChunkListener,
            uploadExtraEntry, type, host, fileHashRef, digitalFlag
        ),
        digitalFlag
    )
}
