package com.lannerio.clouddisk.entity.enumeration

// 信令指令
enum class CallInstructionEnum(val value: Int) {
    /**
     * Each instruction carries an explicit Int code independent of declaration order.
     */
    CALL(0), // 呼叫
    AGREE(1), // 同意接通
    HANGUP(2), // 挂断通话
    UNSUPPORT(3), // 不支持通话
    CANCEL(4), // 本人取消通话
    REJECT(5), // 拒接通话
    TIMEOUT(6), // 超时无应答
    BUSY(7), // 当前处于通话忙线状态
}
