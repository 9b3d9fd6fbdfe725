/*
 * Event data class carrying only the id of a published dynamic.
 */
package com.lannerio.clouddisk.entity

data class PublishDynamicEvent(
    val id: Long,
)
