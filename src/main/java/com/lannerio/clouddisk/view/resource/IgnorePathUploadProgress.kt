/*
 * Progress callback for path uploads that discards every progress value.
 */
package com.lannerio.clouddisk.view.resource

internal object IgnorePathUploadProgress : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
