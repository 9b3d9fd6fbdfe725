package com.lannerio.clouddisk.entity

//socket 统一响应体
data class SocketResponse<T>(val event: String, val isSuccess: Boolean, val data: T)
