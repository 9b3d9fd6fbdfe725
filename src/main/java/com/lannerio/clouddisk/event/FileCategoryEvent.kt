/*
 * Data holder wrapping one integer fileType; two instances are equal when the types match.
 */
package com.lannerio.clouddisk.event

data class FileCategoryEvent(val fileType: Int)
