/*
 * Error callback that just prints the throwable's stack trace and returns.
 */
package com.lannerio.clouddisk.viewmodel

internal object ChatUsersUpdateErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
