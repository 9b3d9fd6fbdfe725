package com.lannerio.clouddisk.entity

/**
 * A user on a block or allow list: name, avatar (url and its cache key) and when it was added.
 */
data class BlackListUserEntity(
    val id: String? = null,
    val userName: String? = null,
    val imgUrl: String? = null,
    val imgUrlUnique: String? = null,
    val time: String? = null
)
