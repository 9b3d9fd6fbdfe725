package com.lannerio.clouddisk.entity

/**
 * A named entry with an icon, as shown in the tool grids (item_tools_layout).
 */
data class FileTypeEntity(
    val name: String,
    val drawableResId: Int,
)
