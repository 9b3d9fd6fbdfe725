/*
 * Error handler that discards the Throwable, neither logging nor rethrowing it.
 */
package com.lannerio.clouddisk.viewmodel

private object YoumiPromotionErrorCallback : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
