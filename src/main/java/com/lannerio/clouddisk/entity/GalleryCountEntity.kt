/*
 * Holds picture and video counts; only videoCount can be reassigned.
 */
package com.lannerio.clouddisk.entity

data class GalleryCountEntity(
    val picCount: Int,
    var videoCount: Int
)
