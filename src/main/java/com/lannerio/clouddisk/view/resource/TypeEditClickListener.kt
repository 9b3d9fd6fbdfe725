/*
 * Click handler that calls the fragment's typeEdit, ignoring the clicked TextView.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView

internal class TypeEditClickListener(
        private val fragment: PublishBBSFragment
) : (TextView) -> kotlin.Unit {
    override fun invoke(p1: TextView) {
        fragment.typeEdit()
    }
}
