/*
 * Puts the content's character count into the fragment's content-length label on each call.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

internal class ContentLengthView(
        private val fragment: PublishBBSFragment
) : (String) -> kotlin.Unit {
    override fun invoke(content: String) {
        // The view and label must exist when this runs, or the non-null assertion throws.
        fragment.view?.findViewById<TextView>(R.id.tvContentLength)!!.text = "${content.length}"
    }
}
