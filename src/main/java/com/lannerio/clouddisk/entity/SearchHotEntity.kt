/*
 * Pairs a nullable name with its searchNum count.
 */
package com.lannerio.clouddisk.entity

data class SearchHotEntity(
    val name: String?,
    val searchNum: Int
)
