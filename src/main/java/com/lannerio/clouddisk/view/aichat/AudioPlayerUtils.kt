/*
 * One shared player, obtained through newInstance. playBase64 stops any current segment, decodes
 * the text into a temp file, and plays it after a blocking prepare. stop releases the player.
 */
package com.lannerio.clouddisk.view.aichat

import android.media.MediaPlayer
import android.util.Base64
import java.io.File

/**
 * Plays the AI chat's base64 audio segments, one at a time, through a MediaPlayer; the segment is
 * written to a temporary file first.
 */
class AudioPlayerUtils private constructor() {
    private var mediaPlayer: MediaPlayer? = null

    fun playBase64(base64: String, onCompletion: () -> Unit) {
        // Releasing first means a new segment cuts off the one that is playing.
        stop()
        try {
            val file = File.createTempFile("ai_chat_audio", ".mp3")
            // Invalid base64 throws IllegalArgumentException, which is caught below. Nothing plays
            // and onCompletion is not called.
            file.writeBytes(Base64.decode(base64, Base64.DEFAULT))
            mediaPlayer = MediaPlayer().apply {
                setDataSource(file.absolutePath)
                // The temp file is deleted when playback completes, before the caller is told.
                setOnCompletionListener {
                    file.delete()
                    onCompletion()
                }
                // prepare blocks the calling thread until the file is ready to play.
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    companion object {
        private val instance by lazy { AudioPlayerUtils() }

        /**
         * Returns the same lazily created instance on every call.
         */
        fun newInstance(): AudioPlayerUtils = instance
    }
}
