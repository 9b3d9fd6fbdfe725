package com.lannerio.disk.entity

/**
 * 类型分类统计实体
 */
data class TypeCategoriesStatEntity(var data: List<CategoriesEntity>?)
