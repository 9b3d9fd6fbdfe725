/*
 * Delete callback with no arguments that does nothing when invoked.
 */
package com.lannerio.uploadmanager

internal object DeleteNoOp : () -> Unit {
    override fun invoke() {}
}
