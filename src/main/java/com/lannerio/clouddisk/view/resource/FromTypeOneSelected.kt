package com.lannerio.clouddisk.view.resource

import android.view.View
import android.widget.ImageView
import com.lannerio.framework.core.ext.visibility

internal class FromTypeOneSelected(
        private val rbType1: View,
        private val rbType2: View,
        private val fragment: PublishBBSFragment

) : (View) -> kotlin.Unit {
    /**
     * Selects source type 1: shows the first marker, hides the second, and records 1 on the
     * fragment as the pending choice, applied only on confirm.
     */
    override fun invoke(p1: View) {
        rbType1.visibility(true)
        rbType2.visibility(false)
        fragment.pendingFromSelectIndex = 1
    }
}
