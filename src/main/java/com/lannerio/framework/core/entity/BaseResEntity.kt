package com.lannerio.framework.core.entity

/**
 *  @方法或属性解释: 基础的响应
 */
data class BaseResEntity<T>(val data: List<T>)
