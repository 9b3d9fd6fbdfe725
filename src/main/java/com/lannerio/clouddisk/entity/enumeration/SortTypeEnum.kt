/*
 * Ascending or descending sort direction, each with its lowercase string value.
 */
package com.lannerio.clouddisk.entity.enumeration

enum class SortTypeEnum(val value: String) {
    ASC("asc"),
    DESC("desc")
}
