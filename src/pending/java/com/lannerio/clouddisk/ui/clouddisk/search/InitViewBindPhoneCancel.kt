/*
 * A single stateless object, so every caller shares this same no-op handler.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

/**
 * Empty handler for a dialog button that only needs to close.
 */
internal object InitViewBindPhoneCancel : () -> Unit {

    override fun invoke() {
    }
}
