/*
 * Zero-argument callback whose body does nothing, for callers that need a function value.
 */
package com.lannerio.clouddisk.view.resource

internal object PublishDoneNoOp : () -> kotlin.Unit {
    override fun invoke() {

    }
}
