/*
 * Turns upload progress and speed callbacks for one upload id into database writes and in-memory
 * list refreshes. Each callback first forwards its value to the optional upload listener, then
 * does its writes inside runInBackground. A progress of 100 or more triggers the finish step. That
 * step prefers a stored extra entry found by file hash, falls back to the constructor's entry, and
 * calls uploadFinish before marking the row complete.
 */
package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.UploadChunkListener
import com.lannerio.okhttplib.common.listener.UploadListener

class UploadProgressListener(
    private val uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    private val data: UploadBaseData,
    private val id: Long,
    private val manager: AppUploadManager,
    private val uploadUrl: String,
    private val uploadChunkListener: UploadChunkListener?,
    private val type: Int,
    private val uploadExtraEntry: UploadExtraEntry?
) : ProgressListener {

    override fun progress(progress: Int) {
        uploadListener?.progress(progress)
        // For example, 99 takes the else branch and is stored as 99, while 100 or 105 both take
        // this branch and are stored as 100.
        if (progress >= 100) {
            runInBackground {
                var map: Map<String, Any?>? = null
                val uploadDataList = AppDatabase.getInstance().galleryUploadDao()
                    .queryByFileHash(data.fileHash)

                // Only rows with progress of at least 110 qualify. A null query result or no match
                // leaves retry null, so the else branch passes the constructor's extra entry and
                // its map.
                val result = uploadDataList?.filter {
                    it.progress >= 110
                }
                val retry = result?.getOrNull(0)?.uploadExtraEntry
                if (retry is UploadExtraEntry) {

                    map = retry.map

                    manager.uploadFinish(
                        uploadUrl,
                        uploadChunkListener,
                        retry,
                        data,
                        type,
                        id,
                        map
                    )
                } else {
                    manager.uploadFinish(
                        uploadUrl,
                        uploadChunkListener,
                        uploadExtraEntry,
                        data,
                        type,
                        id,
                        uploadExtraEntry?.map
                    )
                }
                val dao = AppDatabase.getInstance().galleryUploadDao()

                // This comes after uploadFinish in the same block, so the row is set to 100 and
                // status 4 only once the finish call has been made.
                dao.updateUProgressAndStatusByLocalPath(data.path, 100, 4, id)

                // Same pattern as the other branches: a present entry is changed in place, put
                // back under its own id, and then the list is refreshed.
                val infoBean = manager.uploadDataListMap[id]

                if (infoBean != null) {
                    infoBean.status = 4
                    infoBean.progress = 100
                    manager.uploadDataListMap[infoBean.id] = infoBean
                }
                manager.updateLoadingList()
            }
        } else {
            // 正常情况更新每个分块上传的进度
            runInBackground {
                val dao = AppDatabase.getInstance().galleryUploadDao()

                dao.updateUProgressAndStatusByLocalPath(
                    data.path,
                    progress,
                    4,
                    id
                )

                val infoBean = manager.uploadDataListMap[id]

                if (infoBean != null) {
                    infoBean.status = 4
                    infoBean.progress = progress
                    manager.uploadDataListMap[infoBean.id] = infoBean
                }

                manager.updateLoadingList()
            }
        }
    }

    override fun speed(speed: Double) {
        LogUtils.debug("xay---- upload speed:$speed")
        uploadListener?.speed(speed)
        // Only the speed field of the in-memory entry changes here; progress and status stay as
        // progress() last set them.
        runInBackground {
            val dao = AppDatabase.getInstance().galleryUploadDao()

            dao.updateSpeedAndStatusByLocalPath(data.path, speed, id)

            val infoBean = manager.uploadDataListMap[id]

            if (infoBean != null) {
                infoBean.speed = speed
                manager.uploadDataListMap[infoBean.id] = infoBean
            }

            manager.updateLoadingList()
        }
    }

}
