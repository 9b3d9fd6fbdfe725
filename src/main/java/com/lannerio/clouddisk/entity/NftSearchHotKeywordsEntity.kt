/*
 * Holds one hot search keyword and its search count; both may be null.
 */
package com.lannerio.clouddisk.entity

data class NftSearchHotKeywordsEntity(
    val name: String?, // 名称
    val searchNum: Int?// 数量
)
