/*
 * Holds a category id that defaults to 0, plus an optional name.
 */
package com.lannerio.clouddisk.entity

data class NftNavigateEntity(val categoryId: Int = 0, val name: String?)
