/*
 * Callback with no arguments that does nothing when invoked.
 */
package com.lannerio.uploadmanager

internal object CancelAllNoOp : () -> Unit {
    override fun invoke() {
    }
}
