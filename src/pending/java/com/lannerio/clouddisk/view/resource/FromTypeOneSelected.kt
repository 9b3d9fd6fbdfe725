package com.lannerio.clouddisk.view.resource

import android.view.View
import android.widget.ImageView
import com.lannerio.framework.core.ext.visibility
import kotlin.jvm.internal.Ref

internal class FromTypeOneSelected(
        private val rbType1: Ref.ObjectRef<ImageView>,
        private val rbType2: Ref.ObjectRef<ImageView>,
        private val fragment: PublishBBSFragment

) : (View) -> kotlin.Unit {
    /**
     * Selects source type 1: shows the first marker, hides the second, and records 1 on the
     * fragment.
     */
    override fun invoke(p1: View) {
        rbType1.element.visibility(true)
        rbType2.element.visibility(false)
        fragment.fromSelectIndex = 1
    }
}
