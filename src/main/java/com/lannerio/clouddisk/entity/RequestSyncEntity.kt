/*
 * Carries a mutable list of message id strings and a joinAt value, which default to null and zero.
 */
package com.lannerio.clouddisk.entity

data class RequestSyncEntity(
    var requestMsgIds: MutableList<String>? = null,
    var joinAt: Long = 0
)
