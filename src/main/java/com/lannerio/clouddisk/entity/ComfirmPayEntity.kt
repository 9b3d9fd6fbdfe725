/*
 * Carries an ok flag, a nullable message and an expireTime value, all read-only.
 */
package com.lannerio.clouddisk.entity

data class ComfirmPayEntity(
    val expireTime: Long,
    val message: String?,
    val ok: Boolean
)
