/*
 * Reads a video's width, height and duration from a URL with MediaMetadataRetriever and swaps the
 * sides on a quarter-turn rotation. It then logs the values, releases the retriever and posts a
 * Triple to videoWidthAndHeightAndVideoTimesLiveData before rethrowing any held non-Exception
 * throwable.
 */
package com.lannerio.disk.view.file.viewmodel

import android.media.MediaMetadataRetriever
import android.util.Log
import com.lannerio.framework.core.ext.getInt

suspend fun FileViewModel.getVideoWidthAndHeightAndVideoTimes(url: String){
    var duration: Float = 0F
    var width: Float = 0F
    var height: Float = 0F
    var error: Throwable? = null
    val media = MediaMetadataRetriever()
    media.setDataSource(url, HashMap())
    try {
        width =
            (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) as String)
                .toFloat() //视频的宽
        height =
            (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) as String)
                .toFloat()//视频的高
        // The duration is read as text in milliseconds and posted in that unit.
        duration =
            (media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) as String)
                .toFloat()//视频的长度
        //视频旋转方向的度数，如果旋转的是90或270度，则需要将视频的宽高对换一下
        val rotationAngle = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).getInt()
        // For example, a 1920x1080 recording with rotation 90 is posted as width 1080 and height
        // 1920.
        if (rotationAngle == 90 || rotationAngle == 270) {
            val tempVideoWidth = width
            width = height
            height = tempVideoWidth
        }
    } catch (e: Exception) {
        // unreadable metadata: the values read so far are still posted
    } catch (e: Throwable) {
        // A Throwable that is not an Exception is held so the retriever is released and the values
        // are posted before it is rethrown.
        error = e
    }
    Log.i("VideoInfo", "视频的宽： $width")
    Log.i("VideoInfo", "视频的高： $height")
    Log.i("VideoInfo", "视频的长度： $duration")
    media.release()
    videoWidthAndHeightAndVideoTimesLiveData.postValue(Triple(width, height, duration))
    error?.let {
        throw it
    }
}
