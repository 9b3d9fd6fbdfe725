package com.lannerio.clouddisk.view.resource

import android.view.View
import android.widget.ImageView
import com.lannerio.framework.core.ext.visibility

internal class FromTypeTwoSelected(
        private val rbType1: View,
        private val rbType2: View,
        private val fragment: PublishBBSFragment

) : (View) -> kotlin.Unit {
    /**
     * Selects source type 2: hides the first marker, shows the second, and records 2 on the
     * fragment as the pending choice, applied only on confirm.
     */
    override fun invoke(p1: View) {
        rbType1.visibility(false)
        rbType2.visibility(true)
        fragment.pendingFromSelectIndex = 2
    }
}
