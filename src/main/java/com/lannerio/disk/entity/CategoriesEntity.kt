/*
 * Holds per-category file statistics: count, sizes, ratio, suffixes and a resource id.
 */
package com.lannerio.disk.entity

data class CategoriesEntity(
    var category: String?, var name: String?,  var sizeRatio: String?, var suffixes: List<String>?,
    var totalCount: Int, var totalSize: String?, var totalSizeF: String?, val resId: Int)
