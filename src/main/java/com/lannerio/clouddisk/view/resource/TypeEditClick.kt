/*
 * Click handler that ignores the clicked TextView and calls the fragment's typeEdit.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView

/**
 *编辑问题类型
 */
internal class TypeEditClick(
    private val fragment: QuestionFeedbackFragment
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        fragment.typeEdit()
    }
}
