/*
 * Immutable record of the album and file used sizes, both as longs.
 */
package com.lannerio.clouddisk.entity

data class UsedSizeEntity(
    val albumUsedSize: Long,
    val fileUsedSize: Long
)
