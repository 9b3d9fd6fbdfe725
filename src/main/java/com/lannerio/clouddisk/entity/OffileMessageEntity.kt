/*
 * Immutable holder for nullable content, ids and a ptime value.
 */
package com.lannerio.clouddisk.entity

data class OffileMessageEntity(
    val content: String?,
    val msgId: String?,
    val toId: String?,
    val ptime: Long?
)
