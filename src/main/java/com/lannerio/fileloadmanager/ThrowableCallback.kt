/*
 * A shared callback taking a Throwable whose invoke does nothing with it.
 */
package com.lannerio.fileloadmanager

internal object ThrowableCallback : (Throwable) -> Unit{
    override fun invoke(error: Throwable) {

    }
}
