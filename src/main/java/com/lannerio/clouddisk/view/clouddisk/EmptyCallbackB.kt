/*
 * Does nothing when invoked: a no-op () -> Unit callback.
 */
package com.lannerio.clouddisk.view.clouddisk

private object EmptyCallbackB : (() -> Unit) {
    override fun invoke() {

    }
}
