/*
 * Routes the server's answer to an upload-init request. A null entry ends in error plus
 * UploadFileInitStatusReset, and a non-empty fileCid hands off to handleHasUploaded. Otherwise the
 * upload info is saved with UploadFileInitUrlSave, blocking until the save is done, and stored in
 * manager.uploadDataListMap. The file then goes up as one request, as chunks through
 * uploadMultiBlockFile, or straight to uploadFinish. The file, upload info and hash are held in
 * Refs and read when the callback runs, not when it is built.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.fileloadmanager.upload.UploadInfo
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener
import kotlinx.coroutines.runBlocking

import java.io.File
import java.util.HashMap

import kotlin.jvm.internal.Ref

internal class UploadFileInitResultCallback(
    private val uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    private val data: UploadBaseData,
    private val id: Long,
    private val manager: AppUploadManager,
    private val type: Int,
    private val uploadChunkListener: UploadChunkListener?,
    private val file: Ref.ObjectRef<File>,
    private val uploadInfo: Ref.ObjectRef<UploadInfo>,
    private val fileHash: Ref.ObjectRef<String>,
    private val digitalFlag: Boolean,
    private val map: HashMap<String, Any>?
) : Function2<UploadChunkEntry?, UploadExtraEntry?, Unit> {

    override fun invoke(uploadChunkEntry: UploadChunkEntry?, extraEntry: UploadExtraEntry?) {
        // A missing init result is reported to the listener and handed to UploadFileInitStatusReset. Nothing
        // else runs, since every later branch reads fields of the entry.
        if (uploadChunkEntry == null) {
            uploadListener?.error(Exception("请求异常"))
            runInBackground(UploadFileInitStatusReset(data, id, manager))
            return
        }
        // Compared with file.element.length(), the file size in bytes.
        val fileUploadMaxLenght = UploadConfig.FILE_UPLOAD_MAX_LENGHT
        //已上传
        if (uploadChunkEntry.fileCid.isNotEmpty()) {
            manager.handleHasUploaded(
                uploadChunkEntry, type, data, uploadChunkListener, id, extraEntry
            )
        } else {
            // type 4 files within the size limit go up in a single request
            if (type == 4 && file.element.length() <= fileUploadMaxLenght) {
                // The start row is saved before the single upload begins, so its progress and
                // success rows (sgFileSuccess) are saved after it and the finished row does not
                // read as running.
                runBlocking { UploadFileInitUrlSave(uploadInfo, uploadChunkEntry)(this) }
                // Keyed by the saved info's own id and filled only after runBlocking returns, so
                // the map holds the info the save produced.
                manager.uploadDataListMap[uploadInfo.element.id] = uploadInfo.element
                // The single upload request carries four fields: fileHash, fileName, fileSize in
                // bytes as a string, and the current access token.
                val singleHashMap = HashMap<String, String>()
                singleHashMap["fileHash"] = fileHash.element
                singleHashMap["fileName"] = file.element.name
                with(file.element) {
                    singleHashMap["fileSize"] = this.length().toString()
                }
                singleHashMap["accessToken"] = GlobalSetting.getToken()
                // A null extraEntry is replaced by UploadExtraEntry(null), so the uploader always
                // gets an entry.
                manager.sgFileUpload(
                    uploadChunkEntry.uploadEp,
                    data,
                    singleHashMap,
                    uploadListener,
                    uploadChunkListener,
                    extraEntry ?: UploadExtraEntry(null),
                    type,
                    id,
                    digitalFlag
                )
            } else {
                runBlocking { UploadFileInitUrlSave(uploadInfo, uploadChunkEntry)(this) }
                manager.uploadDataListMap[uploadInfo.element.id] = uploadInfo.element
                // Chunks are uploaded when the list has at most length / chunkSize + 1 entries,
                // using Long division. For example, 10,000 bytes at chunkSize 4,000 gives 3, so a
                // list of 3 is uploaded and a list of 4 goes to the else branch. chunkSize must be
                // non-zero, because Long division by zero throws.
                if (uploadChunkEntry.uploadChunkList.size <= file.element.length() / uploadChunkEntry.chunkSize + 1) {
                    manager.uploadMultiBlockFile(
                        uploadChunkEntry.uploadEp,
                        data,
                        uploadChunkEntry.chunkSize,
                        uploadListener,
                        uploadChunkListener,
                        extraEntry ?: UploadExtraEntry(null),
                        type,
                        id,
                        map
                    )
                } else {
                    // With a longer list, uploadFinish runs only when uploadState is 0. Any other
                    // state calls nothing further.
                    if (uploadChunkEntry.uploadState == 0L) {
                        manager.uploadFinish(
                            uploadChunkEntry.uploadEp,
                            uploadChunkListener,
                            extraEntry,
                            data,
                            type,
                            id,
                            map
                        )
                    }
                }
            }
        }
    }

}
