/*
 * Registers a receiver for the system's volume-changed broadcast and compares the music stream's
 * volume with the last level it saw. registerVolumeChangeListener stores the listener and
 * registers the receiver on the given context. The receiver stays registered until
 * unregisterReceiver is called.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build

/**
 * Follows the media volume (the hardware volume keys): tells the listener when it goes up, with
 * the new volume, and when it goes down to 0.
 */
class VolumeChangeHelper(private val context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: VolumeChangeListener? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Read once at construction, so the first broadcast is compared with the volume at the time
     * the helper was made.
     */
    private var lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    interface VolumeChangeListener {
        fun onVolumeUp(currentVolume: Int)
        fun onVolumeDownToMin()
    }

    fun registerVolumeChangeListener(listener: VolumeChangeListener) {
        this.listener = listener
        val volumeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast comes for every stream. Other streams, and a missing stream extra
                // (-1), are ignored.
                if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) return
                val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Example: going from 0 to 3 gives onVolumeUp(3), and 3 to 1 gives nothing. Going
                // from 1 to 0 gives onVolumeDownToMin, and a second broadcast at 0 gives nothing
                // because lastVolume is already 0.
                if (volume > lastVolume) this@VolumeChangeHelper.listener?.onVolumeUp(volume)
                else if (volume == 0 && lastVolume != 0) this@VolumeChangeHelper.listener?.onVolumeDownToMin()
                // Updated on every music broadcast, even when no callback fired, so each step is
                // compared with the one just before it.
                lastVolume = volume
            }
        }
        val filter = IntentFilter(VOLUME_CHANGED_ACTION)
        // The flag form of registerReceiver exists from API 33. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(volumeReceiver, filter, Context.RECEIVER_EXPORTED)
        else context.registerReceiver(volumeReceiver, filter)
        receiver = volumeReceiver
    }

    fun unregisterReceiver() {
        // Clearing both fields lets a later register start fresh and makes a repeated call do
        // nothing.
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
        listener = null
    }

    companion object {
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }
}
