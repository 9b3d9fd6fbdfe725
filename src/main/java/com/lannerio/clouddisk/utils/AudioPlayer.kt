package com.lannerio.clouddisk.utils

import android.media.MediaPlayer
import java.io.IOException

object AudioPlayer {
    private var player = MediaPlayer()
    val url: String? = null

    fun initPlayer() {
        if (player == null) {
            player = MediaPlayer()
        }
    }

    /**
     * The player must be idle before setDataSource. After stop() it is reset, but a paused or
     * finished player is not.
     */
    @Throws(IOException::class)
    fun playUrl(url: String) {
        player.setDataSource(url)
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
            // reset returns the player to idle so playUrl can set a new source.
            player.reset()
        }
    }

    fun pause() {
        if (player.isPlaying) {
            player.pause()
        }
    }

    fun release() {
        player.release()
    }

    val duration: Int
        get() = player.duration

    val currentPosition: Int
        get() = player.currentPosition
}
