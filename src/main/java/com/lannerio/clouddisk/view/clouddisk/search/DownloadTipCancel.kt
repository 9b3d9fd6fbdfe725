/*
 * An empty callback given to the tip dialog as its cancel action; choosing it changes nothing.
 */
package com.lannerio.clouddisk.view.clouddisk.search

/**
 * Cancel of the "same file is downloading" tip: the file is not queued again.
 */
internal class DownloadTipCancel : () -> Unit {
    override fun invoke() {
    }
}
