/*
 * Action that does nothing when invoked, usable wherever a no-argument callback is required.
 */
package com.lannerio.clouddisk.view.box

internal object BoxFragmentNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
