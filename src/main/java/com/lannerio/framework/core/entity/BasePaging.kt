package com.lannerio.framework.core.entity

/**
 *  @方法或属性解释: 基础的分页
 */
data class BasePaging<T>(val count: Int, val data: List<T>)
