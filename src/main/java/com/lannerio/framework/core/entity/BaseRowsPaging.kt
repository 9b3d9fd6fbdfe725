package com.lannerio.framework.core.entity

/**
 *  @方法或属性解释: 以"rows"字段返回列表的分页
 */
data class BaseRowsPaging<T>(val count: Int, val rows: List<T>)
