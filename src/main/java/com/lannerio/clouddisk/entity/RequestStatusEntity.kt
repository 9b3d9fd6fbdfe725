/*
 * Holds a single boolean result flag, which is false unless it is supplied.
 */
package com.lannerio.clouddisk.entity

data class RequestStatusEntity(
    val data: Boolean = false
)
