/*
 * Pairs a nullable GroupListEntity with a nullable list of device strings.
 */
package com.lannerio.clouddisk.entity

data class TogetherResEntity(
    val forwardUserList:GroupListEntity?,
    val p2pOnlineDevice:List<String>?
)
