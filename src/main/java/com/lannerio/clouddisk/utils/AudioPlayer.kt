/*
 * Wraps one shared MediaPlayer to play audio from a URL. playUrl sets the source, prepares and
 * starts. stop brings the player back to idle so the next URL can be set. After release,
 * initPlayer must run before any other call, because it builds a fresh player.
 */
package com.lannerio.clouddisk.utils

import android.media.MediaPlayer
import java.io.IOException

object AudioPlayer {
    private var player = MediaPlayer()
    /**
     * Set by release, so initPlayer knows the current instance can no longer be reused.
     */
    private var released = false
    val url: String? = null

    fun initPlayer() {
        if (released) {
            player = MediaPlayer()
            released = false
        }
    }

    /**
     * The player must be idle before setDataSource; stop() resets it, whatever its state.
     */
    @Throws(IOException::class)
    fun playUrl(url: String) {
        player.setDataSource(url)
        // prepare() is synchronous, so start() below runs only after the source is ready.
        player.prepare()
        player.setOnInfoListener(MediaPlayer.OnInfoListener { mp, what, extra -> true })
        start()
    }

    private fun start() {
        if (!player.isPlaying) {
            player.start()
        }
    }

    fun stop() {
        if (player.isPlaying) {
            player.stop()
        }
        player.reset()
    }

    fun pause() {
        if (player.isPlaying) {
            player.pause()
        }
    }

    fun release() {
        player.release()
        released = true
    }

    val duration: Int
        get() = player.duration

    val currentPosition: Int
        get() = player.currentPosition
}
