/*
 * Writes the character count of the title text into the fragment's tvTitleLength view.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

/**
 *更新标题字数
 */
internal class TitleLengthUpdater(
    private val fragment: QuestionFeedbackFragment
) : (String) -> Unit {
    override fun invoke(it: String) {

        // The !! throws if the fragment has no view yet.
        fragment.view?.findViewById<TextView>(R.id.tvTitleLength)!!
            .text = it.length.toString()
    }
}
