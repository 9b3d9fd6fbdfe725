/*
 * Extends JzvdStd with a mute flag and a poster loader. setMute records the flag and silences the
 * current media interface, and onPrepared applies the flag again.
 */
package com.lannerio.clouddisk.widget.player

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide

/**
 * The feed's video player: Jiaozi's standard player that can play without sound, with the video's
 * own frame as the poster behind it.
 */
class MuteVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var mute = false

    /** Plays without sound, now and after each later prepare. */
    fun setMute() {
        mute = true
        // mediaInterface may be null before playback is set up; in that case the flag takes effect
        // in onPrepared.
        mediaInterface?.setVolume(0f, 0f)
    }

    override fun onPrepared() {
        super.onPrepared()
        if (mute) {
            mediaInterface?.setVolume(0f, 0f)
        }
    }

    /** Shows the frame of [url] as the poster until the video plays. */
    fun initBlurBg(context: Context, url: String) {
        // Glide loads url into the inherited poster image view, with no transformation applied.
        Glide.with(context).load(url).into(posterImageView)
    }
}
