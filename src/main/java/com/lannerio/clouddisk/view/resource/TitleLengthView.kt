/*
 * Shows the title's character count in the fragment's title-length label; the view must exist.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.lannerio.clouddisk.R

internal class TitleLengthView(
        private val fragment: PublishBBSFragment
) : (String) -> kotlin.Unit {
    override fun invoke(title: String) {
        fragment.view?.findViewById<TextView>(R.id.tvTitleLength)!!.text = "${title.length}"
    }
}
