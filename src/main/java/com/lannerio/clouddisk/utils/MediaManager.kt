/*
 * Keeps one MediaPlayer for the whole app. playSound reuses it after a reset and starts playback
 * once asynchronous preparation finishes. pause stops it while it is playing, and release frees it
 * so the next playSound builds a new player.
 */
package com.lannerio.clouddisk.utils

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * One shared MediaPlayer for voice messages: play a file or URL, pause, release.
 */
object MediaManager {
    private var mediaPlayer: MediaPlayer? = null
    private var isPause = false

    fun playSound(path: String?, onCompletionListener: MediaPlayer.OnCompletionListener?, onPrepared: (() -> Unit)? = null) {
        // Created lazily. After release the field is null again, so a new player is made here.
        val player = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
        // reset returns a reused player to the idle state that setDataSource requires, and it
        // stops any sound still playing.
        player.reset()
        isPause = false
        try {
            player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            player.setOnCompletionListener(onCompletionListener)
            // Playback starts only when prepareAsync finishes, and onPrepared runs after start.
            player.setOnPreparedListener {
                it.start()
                onPrepared?.invoke()
            }
            player.setDataSource(path)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying == true

    fun pause() {
        if (isPlaying()) {
            mediaPlayer?.pause()
            isPause = true
        }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        isPause = false
    }
}
