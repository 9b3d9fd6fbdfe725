/*
 * A shared zero-argument callback whose invoke does nothing when called.
 */
package com.lannerio.fileloadmanager

object EmptyUploadCallback : () -> Unit {
    override fun invoke() {

    }
}
