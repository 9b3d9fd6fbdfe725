/*
 * Stateless singleton callback that does nothing when invoked.
 */
package com.lannerio.disk.view.file

internal object NoOpActionThree : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
