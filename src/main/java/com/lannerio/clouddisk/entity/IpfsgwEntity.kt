/*
 * Describes one gateway address, whether it is active, and its weight.
 */
package com.lannerio.clouddisk.entity

data class IpfsgwEntity(
    val active: Boolean,
    val addr: String,
    val weights: Int
)
