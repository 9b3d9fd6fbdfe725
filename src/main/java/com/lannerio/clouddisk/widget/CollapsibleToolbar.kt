/*
 * Drives this MotionLayout's transition from the scroll of its parent AppBarLayout: it subscribes
 * on attach, then turns each offset into progress and logs it.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.motion.widget.MotionLayout

import com.google.android.material.appbar.AppBarLayout
import com.lannerio.framework.core.utils.LogUtils

class CollapsibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): MotionLayout(context, attrs, defStyleAttr),AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // The offset runs from 0 when expanded to -totalScrollRange when collapsed, so an offset
        // of -150 with a range of 300 gives progress 0.5.
        setProgress(-verticalOffset.toFloat() / appBarLayout?.totalScrollRange!!)
        LogUtils.error("progress:"+progress)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }



}
