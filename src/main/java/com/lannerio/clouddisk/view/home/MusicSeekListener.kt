/*
 * Turns user drags on the waveform seek bar into a seek on the activity's mini music player. It
 * converts the percent progress into milliseconds using the item's duration in seconds.
 */
package com.lannerio.clouddisk.view.home

import com.hrb.library.MiniMusicView
import com.masoudss.lib.SeekBarOnProgressChanged
import com.masoudss.lib.WaveformSeekBar
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.framework.core.utils.LogUtils

class MusicSeekListener(
    val item: DynamicEntity,
    val activity: BrowseDetailActivity
) : SeekBarOnProgressChanged {
    override fun onProgressChanged(
        waveformSeekBar: WaveformSeekBar,
        progress: Float,
        fromUser: Boolean
    ) {
        // Only user drags cause a seek. Changes reported with fromUser false, such as progress set
        // from code, are ignored.
        if (fromUser) {
            LogUtils.error("totalDuration:" + (item.duration * 1000) + "   progress:" + (progress))
            // item.duration是秒，progress ： 0~100
            val changeProgress = (item.duration * progress * 1000 / 100.0).toInt()
            LogUtils.error("changeProgress:" + changeProgress)
            activity.findViewById<MiniMusicView>(R.id.musicView).seekToMusic(changeProgress)
        }
    }
}
