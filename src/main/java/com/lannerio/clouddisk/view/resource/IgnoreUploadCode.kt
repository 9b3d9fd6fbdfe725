/*
 * Stateless code callback with an empty body, passed by LocalMediaUploadTask to upload.
 */
package com.lannerio.clouddisk.view.resource

internal object IgnoreUploadCode : (Int) -> kotlin.Unit {
    override fun invoke(p1: Int) {

    }
}
