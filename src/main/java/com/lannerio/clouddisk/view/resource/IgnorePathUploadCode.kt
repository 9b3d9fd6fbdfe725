/*
 * Stateless code callback with an empty body, passed by PathUploadTask to upload.
 */
package com.lannerio.clouddisk.view.resource

internal object IgnorePathUploadCode : (Int) -> kotlin.Unit {
    override fun invoke(p1: Int) {

    }
}
