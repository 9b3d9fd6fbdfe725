/*
 * Holds a share's Id, link and code; only type can be reassigned.
 */
package com.lannerio.clouddisk.entity

data class ShareResEntity(
    val Id: String,
    val ShareLink: String,
    val ShareCode: String,
    var type: String
)
