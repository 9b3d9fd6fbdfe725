/*
 * Click handler that calls the fragment's fromSelect and ignores which TextView was clicked.
 */
package com.lannerio.clouddisk.view.resource

import android.widget.TextView

internal class FromSelectClickListener(
        private val fragment: PublishBBSFragment
) : (TextView) -> kotlin.Unit {
    override fun invoke(p1: TextView) {
        fragment.fromSelect()
    }
}
