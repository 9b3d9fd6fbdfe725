/*
 * On a blocked-message failure, only prints the stack trace; nothing else changes.
 */
package com.lannerio.clouddisk.viewmodel

object ChatListenMsgBlockedHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
