/*
 * Selects source option 2 by hiding the first ImageView, showing the second and setting
 * fromSelectIndex to 2.
 */
package com.lannerio.clouddisk.view.resource

import android.view.View
import android.widget.ImageView
import com.lannerio.framework.core.ext.visibility
import kotlin.jvm.internal.Ref

/**
 * 来源选择方式2
 */
internal class FromSelectOption2(
    private val rbType1: Ref.ObjectRef<ImageView>,
    private val rbType2: Ref.ObjectRef<ImageView>,
    private val fragment: QuestionFeedbackFragment
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // Both views are read from shared holders, so the elements current at click time are used.
        rbType1.element.visibility(false)
        rbType2.element.visibility(true)
        fragment.fromSelectIndex = 2
    }
}
