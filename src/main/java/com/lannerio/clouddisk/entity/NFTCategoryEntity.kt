/*
 * Pairs a category's display name with its numeric id.
 */
package com.lannerio.clouddisk.entity

data class NFTCategoryEntity(
    val name: String,
    val id: Int,
)
