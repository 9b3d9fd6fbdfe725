/*
 * Pairs a read-only name with a code that can be reassigned after construction.
 */
package com.lannerio.clouddisk.entity

data class PcLoginScanEntity(
    val name: String?,
    var code: String?,
)
