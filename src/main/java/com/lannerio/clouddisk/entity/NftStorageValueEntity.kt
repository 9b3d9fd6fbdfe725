/*
 * Carries a cid and a Long size, and either may be null.
 */
package com.lannerio.clouddisk.entity

data class NftStorageValueEntity(
    val cid: String?,
    val size: Long?
)
