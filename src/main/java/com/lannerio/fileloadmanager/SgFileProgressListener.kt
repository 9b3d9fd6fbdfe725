package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.UploadListener

/**
 * Forwards upload progress and speed to the optional listener at once, and hands the Room and map
 * writes to a background coroutine.
 */
class SgFileProgressListener(
    private val uploadListener: UploadListener<HttpResponse<UploadChunkEntry>>?,
    private val data: UploadBaseData,
    private val id: Long,
    private val manager: AppUploadManager
) : ProgressListener {

    override fun progress(progress: Int) {
        LogUtils.debug("xay---- upload progress:$progress")
        uploadListener?.progress(progress)
        // Each tick starts its own background job, so the Room writes for two quick ticks are not
        // ordered by this code.
        runInBackground {
            //每个进度更新的数据  需要更新Room
            manager.sgFileProgressUpdate(data, progress, id)
        }
    }

    override fun speed(speed: Double) {
        LogUtils.debug("xay---- upload speed:$speed")
        uploadListener?.speed(speed)
        runInBackground {
            manager.sgFileSpeedUpdate(data, speed, id)
        }
    }
}
