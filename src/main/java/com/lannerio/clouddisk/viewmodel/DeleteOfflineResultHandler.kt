/*
 * Result callback for offline deletion whose body does nothing with the result.
 */
package com.lannerio.clouddisk.viewmodel

internal object DeleteOfflineResultHandler : (Any?) -> Unit {
    override fun invoke(result: Any?) {
    }
}
