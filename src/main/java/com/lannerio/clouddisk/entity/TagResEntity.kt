/*
 * Wraps a generic item list with two Long totals: userCount and count.
 */
package com.lannerio.clouddisk.entity

data class TagResEntity<T> (
    val data : List<T>,
    val userCount : Long,
    val count : Long
)
