/*
 * Describes one shared item by its ids, owner, cid, md5, name, file_type, status, ptime and size;
 * every field is nullable.
 */
package com.lannerio.clouddisk.entity

data class ShareFileEntity(
    val Code: String?,
    val Id: Int?,
    val ParentId: Int?,
    val ShareId: Int?,
    val UserId: String?,
    val cid: String?,
    val file_type: Int?,
    val job_id: String?,
    val md5: String?,
    val name: String?,
    val ptime: Int?,
    val size: Int?,
    val status: Int?,
    val username: String?
)
