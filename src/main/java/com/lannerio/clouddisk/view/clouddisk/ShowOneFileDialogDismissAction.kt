/*
 * A no-op zero-argument callback for a dismiss event; invoke has no effect.
 */
package com.lannerio.clouddisk.view.clouddisk

class ShowOneFileDialogDismissAction : () -> Unit {
    override fun invoke() {}
}
