/*
 * Pairs a folder count with a list of category statistics.
 */
package com.lannerio.disk.entity

data class CollectionCategoriesStatEntity(var folderCount: Int, var categories: List<CategoriesEntity>?)
