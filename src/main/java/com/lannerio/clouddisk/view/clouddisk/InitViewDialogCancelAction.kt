/*
 * A no-op callback for a dialog cancel event; invoking it does nothing.
 */
package com.lannerio.clouddisk.view.clouddisk

class InitViewDialogCancelAction : () -> Unit {
    override fun invoke() {}
}
