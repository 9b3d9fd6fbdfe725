/*
 * A FrameLayout whose only addition is a private KeyboardX, created lazily the first time the
 * property is read.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.lannerio.framework.core.utils.keyboardx.KeyboardX

/**
 * bbs详情跟帖键盘上的布局
 */
class BBSCommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val keyboardX: KeyboardX by lazy { KeyboardX() }
}
