/*
 * A no-op callback for a dialog cancel event; invoking it does nothing.
 */
package com.lannerio.clouddisk.view.clouddisk

class ShowOneFileDialogCancelAction : () -> Unit {
    override fun invoke() {}
}
