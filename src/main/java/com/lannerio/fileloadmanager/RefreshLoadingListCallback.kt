/*
 * A zero-argument callback that makes the given AppUploadManager update its loading list.
 */
package com.lannerio.fileloadmanager

internal class RefreshLoadingListCallback(private val manager: AppUploadManager) :
    () -> Unit {
    override fun invoke() {
        manager.updateLoadingList()
    }
}
