/*
 * Click handler that ignores the clicked TextView and calls the fragment's fromSelect.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView

/**
 *来源选择
 */
internal class FromSelectClick(
    private val fragment: QuestionFeedbackFragment
) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        fragment.fromSelect()
    }
}
