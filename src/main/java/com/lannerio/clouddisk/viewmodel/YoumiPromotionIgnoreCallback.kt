/*
 * No-op handler that accepts any result, including null, and ignores it.
 */
package com.lannerio.clouddisk.viewmodel

private object YoumiPromotionIgnoreCallback : (Any?) -> Unit {
    override fun invoke(it: Any?) {

    }
}
