/*
 * Shared stateless action that does nothing when invoked.
 */
package com.lannerio.clouddisk.view.resource

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
