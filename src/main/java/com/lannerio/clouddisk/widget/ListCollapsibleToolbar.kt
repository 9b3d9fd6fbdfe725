/*
 * Works like CollapsibleToolbar but without logging: when attached directly under an AppBarLayout,
 * it listens for offset changes and sets MotionLayout progress from how far the bar has collapsed.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.motion.widget.MotionLayout

import com.google.android.material.appbar.AppBarLayout

class ListCollapsibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): MotionLayout(context, attrs, defStyleAttr),AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Progress is -offset / totalScrollRange, so a fully collapsed bar gives 1 and a fully
        // expanded one gives 0.
        setProgress(-verticalOffset.toFloat() / appBarLayout?.totalScrollRange!!)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }



}
