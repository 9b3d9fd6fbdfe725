/*
 * A fun interface, so Kotlin callers can pass a lambda that takes the finished UploadRecord.
 */
package com.lannerio.uploadmanager.listener

import com.lannerio.clouddisk.database.entity.UploadRecord

/** Told once an upload is done on the server (and, for cloud files, added to the disk). */
fun interface UploadSuccessListener {
    fun callBack(data: UploadRecord)
}
