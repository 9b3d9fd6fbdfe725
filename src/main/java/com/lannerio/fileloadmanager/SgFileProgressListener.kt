package com.lannerio.fileloadmanager

import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.UploadListener

/**
 * Forwards upload progress and speed to the optional listener at once; progress rows are written
 * where the ticks are heard, speed ones in a background coroutine.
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
        // Written in the ticks' order, before the success's row (heard after them on this thread):
        // a running status written off it could land after the finished one.
        //每个进度更新的数据  需要更新Room
        manager.sgFileProgressUpdate(data, progress, id)
    }

    override fun speed(speed: Double) {
        LogUtils.debug("xay---- upload speed:$speed")
        uploadListener?.speed(speed)
        runInBackground {
            manager.sgFileSpeedUpdate(data, speed, id)
        }
    }
}
