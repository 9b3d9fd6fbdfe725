package com.lannerio.clouddisk.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The content of a chat message: a file (cid, size, duration, thumbnail, name) and/or text, with
 * the sender's avatar and name.
 */
@Parcelize
data class MessageContentEntity(
    var fileCid: String? = null,
    var fileSize: Long = 0,
    var time: Long = 0,
    var fileThumbnail: String? = null,
    var fileName: String? = null,
    var content: String? = null,
    var avatar: String? = null,
    var name: String? = null
) : Parcelable
