/*
 * Pairs an integer type code with an optional extension string.
 */
package com.lannerio.clouddisk.entity

data class FileUploadExtendsEntity(
    val type: Int,
    val extendsStr: String?
)
