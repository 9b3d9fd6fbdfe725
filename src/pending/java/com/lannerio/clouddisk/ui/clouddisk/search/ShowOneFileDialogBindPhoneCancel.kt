/*
 * Function0<Unit> is the same type as () -> Unit, so any no-argument callback slot accepts it.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

/**
 * Empty handler for a dialog button that only needs to close.
 */
internal object ShowOneFileDialogBindPhoneCancel : Function0<Unit> {
    override fun invoke() {
    }
}
