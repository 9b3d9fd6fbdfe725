/*
 * Adds nothing to JzvdStd: both constructors pass straight through, so all behaviour is the
 * parent's.
 */
package com.lannerio.clouddisk.widget.player

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The app's video player view: Jiaozi's standard player (controls, poster, fullscreen).
 */
class XVideoPlayer : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
