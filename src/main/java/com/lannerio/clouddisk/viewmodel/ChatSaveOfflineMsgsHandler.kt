/*
 * When saving offline messages fails, only prints the stack trace; nothing else changes.
 */
package com.lannerio.clouddisk.viewmodel

object ChatSaveOfflineMsgsHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
