package com.lannerio.clouddisk.entity.enumeration

// 通话状态
enum class CallStateEnum(val value: Int) {
    /**
     * The Int code is stored separately from the ordinal, so reordering constants leaves it
     * unchanged.
     */
    IDLE(0), // 空闲
    CONNECTING(1), // 通话连接中
    CONNECTED(2), // 通话已连接
    DISCONNECTED(3) // 通话已断开
}
