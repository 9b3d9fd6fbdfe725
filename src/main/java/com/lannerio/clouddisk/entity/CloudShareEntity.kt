/*
 * Pairs a type string with a list of FileEntity items.
 */
package com.lannerio.clouddisk.entity

data class CloudShareEntity(
    val type: String,
    val data: ArrayList<FileEntity>
)
