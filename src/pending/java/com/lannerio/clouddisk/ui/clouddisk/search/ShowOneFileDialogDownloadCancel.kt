/*
 * Stateless singleton callback whose invocation does nothing at all.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

internal object ShowOneFileDialogDownloadCancel : Function0<Unit> {
    override fun invoke() {
    }
}
