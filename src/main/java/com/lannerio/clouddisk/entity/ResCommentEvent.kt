/*
 * Wraps a single count value that has no identifier.
 */
package com.lannerio.clouddisk.entity

data class ResCommentEvent(
    val count: Long
)
