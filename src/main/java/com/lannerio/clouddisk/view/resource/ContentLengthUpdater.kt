/*
 * Writes the character count of the content text into the fragment's tvContentLength view.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

/**
 *更新内容字数
 */
internal class ContentLengthUpdater(
    private val fragment: QuestionFeedbackFragment
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The !! throws if the fragment has no view yet.
        fragment.view?.findViewById<TextView>(R.id.tvContentLength)!!
            .text = it.length.toString()
    }
}
