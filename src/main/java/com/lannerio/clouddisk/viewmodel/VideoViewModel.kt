/*
 * Reads a local video file in the background with FFmpegMediaMetadataRetriever and publishes its
 * duration and opening frame through two LiveData fields. Observers read videoLength in
 * milliseconds and frameData as a Bitmap, while processBlock gets the duration in whole seconds.
 */
package com.lannerio.clouddisk.viewmodel

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.LogUtils

import java.io.File

import wseemann.media.FFmpegMediaMetadataRetriever

class VideoViewModel : BaseViewModel<CommonHttpRepository>() {

    var frameData: MutableLiveData<Bitmap> = MutableLiveData()

    var videoLength: MutableLiveData<Int> = MutableLiveData()

    fun parseVideo(videoPath: String, processBlock: (Int) -> Unit) {
        val isFileExist = File(videoPath).exists()
        // A missing file returns at once, so nothing is posted and processBlock is never called.
        if (!isFileExist) {
            return
        }
        runInBackground {
            LogUtils.debug("开始解析视频${videoPath}")
            var retriever = FFmpegMediaMetadataRetriever()
            // Any failure, such as a non-numeric duration, skips the remaining posts; a failure
            // after videoLength is posted leaves frameData unset.
            try {
                retriever.setDataSource(videoPath)
                //视频总时间，单位 毫秒
                val length =
                    retriever.metadata.getString("duration")
                        .toInt()
                videoLength.postValue(length)
                // Integer division truncates, so 65400 ms reports 65.
                processBlock(length / 1000)
                LogUtils.debug("视频总时间+$length")

                val bitmap = retriever.getFrameAtTime(
                    0,
                    1
                )
                frameData.postValue(bitmap)
                LogUtils.debug("第一帧解析成功")
            } catch (e: Exception) {
                //解析失败时忽略
            } finally {
                // Runs after both success and failure, so the retriever is released either way.
                retriever.release()
            }
            LogUtils.debug("解析结束")
        }
    }

}
