package com.lannerio.uploadmanager

/**
 * There is no value 2. These constants are separate from the numeric uploadState values written
 * elsewhere.
 */
object CallbackState {
    //初始化状态
    const val INIT = 0

    //等待状态
    const val PENDING = 1

    //失败状态
    const val FAILED = 3

    //成功状态
    const val SUCCESS = 4
}
