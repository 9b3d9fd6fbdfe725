package com.lannerio.clouddisk.entity

/** One picture or video of a post: its address, size and duration. */
data class MediaEntity(
    var path: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0
)
