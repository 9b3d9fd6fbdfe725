/*
 * Acts on the init-chunk response for an upload record and picks one of three paths. A non-empty
 * fileCid copies the returned ids into the record and finishes at once, routed by uploadType.
 * Failing that, a non-empty uploadEp stores the endpoint and dispatches on the server's
 * uploadState to uploadFileMix or uploadFileSplice. With neither, the record is saved with state
 * 6. The record is mutated in place before any call, so later steps see the new ids and URL.
 */
package com.lannerio.uploadmanager

import android.text.TextUtils
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.listener.UploadSuccessListener

class UploadFileInitChunkCallback(
    private val data: UploadRecord,
    private val manager: BaseUploadManager,
    private val uploadListener: UploadListener<UploadRecord>?,
    private val uploadSuccessListener: UploadSuccessListener
) : (UploadChunkEntry) -> Unit {
    override fun invoke(entity: UploadChunkEntry) {
        if (!TextUtils.isEmpty(entity.fileCid)) {
            //秒传
            data.coverCid = entity.coverCid
            data.fileCid = entity.fileCid
            data.thumbnailCid = entity.thumbnailCid
            // Type 3 also registers the file through uploadFileAdd, with 60000 ms between retries
            // and up to 10 retries. Types 1 and 2 post to the album instead, and any other type
            // only reports success.
            if (data.uploadType == 3) {
                manager.uploadFileAdd(data, 60000, 10, uploadListener, uploadSuccessListener)
                uploadSuccessListener?.callBack(data)
            } else if (data.uploadType == 2 || data.uploadType == 1) {
                manager.albumPost(entity, data)
                uploadSuccessListener?.callBack(data)
            } else {
                uploadSuccessListener?.callBack(data)
            }

        } else if (!TextUtils.isEmpty(entity.uploadEp)) {
            //初始化成功 开始服务器上传
            data.uploadUrl = entity.uploadEp.toString()
            // Saved before the dispatch, so the stored record already holds the endpoint when the
            // chosen upload path starts.
            AppDatabase.getInstance().uploadDao().insertOrReplace(data)
            // States 1 and 3 share the splice path with default delay and retry arguments. State 2
            // does nothing, and any value other than 0, 1, 2, 3 or 5 also falls through with no
            // action.
            when (entity.uploadState) {
                0L -> {
                    manager.uploadFileMix(data, uploadListener, uploadSuccessListener, entity)
                }
                1L -> {
                    manager.uploadFileSplice(
                        data,
                        uploadListener = uploadListener,
                        uploadSuccessListener = uploadSuccessListener
                    )
                }
                2L -> {
                }
                3L -> {
                    manager.uploadFileSplice(
                        data,
                        uploadListener = uploadListener,
                        uploadSuccessListener = uploadSuccessListener
                    )
                }
                // State 5 first stores state 3 with speed reset to 0.0, then restarts through
                // uploadFileMix just as state 0 does.
                5L -> {
                    AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                        uploadState = 3
                        speed = 0.0
                    })
                    manager.uploadFileMix(
                        data,
                        uploadListener,
                        uploadSuccessListener,
                        entity
                    )
                }
            }

        } else {

            // Neither a file id nor an endpoint came back, so the listener gets an error and the
            // record is stored with state 6 and zero speed.
            uploadListener?.error(Exception("数据错误"))
            AppDatabase.getInstance().uploadDao().insertOrReplace(data.apply {
                uploadState = 6
                speed = 0.0
            })
        }
    }
}
