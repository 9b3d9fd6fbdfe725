/*
 * On a send failure, only prints the throwable's stack trace; no state changes.
 */
package com.lannerio.clouddisk.viewmodel

object ChatFailMsgHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
