/*
 * Updates the playback controls from mini music player events. Progress updates set the waveform
 * bar to the current position as a percent of duration, show the pause icon and the playing
 * indicator, and fill the total-time label. On completion the bar fills, the play icon returns,
 * the bar resets to zero shortly after, and the player view is tagged back to its initial audio
 * state. The other events are only logged.
 */
package com.lannerio.clouddisk.view.home

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.hrb.library.MiniMusicView
import com.masoudss.lib.WaveformSeekBar
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils

class MusicStateListener(
    val seekBar: WaveformSeekBar,
    val ivPlayOrStop: ImageView,
    val activity: BrowseDetailActivity,
    val ivPlaying: ImageView,
    val tvTotalTime: TextView,
    val item: DynamicEntity
) : MiniMusicView.OnMusicStateListener {
    override fun onPrepared(duration: Int) {
        Log.i(
            "TAG",
            "start prepare play music"
        )
    }

    override fun onError(what: Int, extra: Int) {
        Log.d(
            "onError",
            "what= $what  extra = $extra"
        )
    }

    override fun onInfo(what: Int, extra: Int) {
        Log.i(
            "TAG",
            "start play_mini_music music info"
        )
    }

    override fun onMusicPlayComplete() {
        Log.i(
            "TAG",
            "start play music completed"
        )
        // The bar is shown full first, then set back to zero by a runnable posted 100 ms later.
        seekBar.progress = 100f
        ivPlayOrStop.setImageResource(R.drawable.vector_music_play)
        seekBar.postDelayed({
            seekBar.progress = 0f
        }, 100L)
        // 播放器停止
        activity.findViewById<MiniMusicView>(R.id.musicView)
            .setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
    }

    override fun onSeekComplete() {
        Log.i(
            "TAG",
            "seek play music completed"
        )
        // The playing indicator is hidden once a seek finishes; the next progress update makes it
        // visible again.
        ivPlaying.gone()
    }

    override fun onProgressUpdate(duration: Int, currentPos: Int) {
        Log.i(
            "TAG",
            "duration=$duration  currentPos= $currentPos"
        )
        // This uses integer division for logging, so a duration of 0 throws ArithmeticException
        // here before the bar is updated.
        LogUtils.error("seekBar.value:" + (currentPos * 100 / duration))
        // Example: currentPos 45000 with duration 180000 gives 25f.
        seekBar.progress = (currentPos * 100f / duration)
        tvTotalTime.text = item.musicDuration
        // The label shows the formatted musicDuration text, while its tag keeps the raw duration
        // value from the player.
        tvTotalTime.tag = duration
        ivPlayOrStop.setImageResource(R.drawable.vector_music_pause)
        ivPlaying.visible()
    }

    override fun onHeadsetPullOut() {
        Log.i(
            "TAG",
            "headset pull out"
        )

    }

}
