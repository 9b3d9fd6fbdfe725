/*
 * An empty cancel callback; dismissing the tip leaves sharing unstarted.
 */
package com.lannerio.clouddisk.view.clouddisk.search

/**
 * Cancel of the "bind your phone first" tip: nothing is shared.
 */
internal class PhoneTipCancel : () -> Unit {
    override fun invoke() {
    }
}
