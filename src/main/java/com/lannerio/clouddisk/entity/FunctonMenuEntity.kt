/*
 * Pairs a menu title with the drawable resource shown beside it.
 */
package com.lannerio.clouddisk.entity

data class FunctonMenuEntity(
    val title: String,
    val drawableResId: Int,
)
