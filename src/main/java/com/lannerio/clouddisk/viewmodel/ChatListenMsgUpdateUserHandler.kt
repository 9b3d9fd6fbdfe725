/*
 * On a user-update failure, only prints the stack trace; nothing else changes.
 */
package com.lannerio.clouddisk.viewmodel

object ChatListenMsgUpdateUserHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
