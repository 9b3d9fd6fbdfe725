/*
 * Does nothing when invoked: a no-op () -> Unit callback.
 */
package com.lannerio.clouddisk.view.clouddisk

private object EmptyCallbackA : (() -> Unit) {
    override fun invoke() {

    }
}
