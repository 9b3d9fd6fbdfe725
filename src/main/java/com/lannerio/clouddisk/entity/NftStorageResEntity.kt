/*
 * Pairs a required ok flag with a value carrying cid and size.
 */
package com.lannerio.clouddisk.entity

data class NftStorageResEntity(
    val ok: Boolean,
    val value: NftStorageValueEntity
)
