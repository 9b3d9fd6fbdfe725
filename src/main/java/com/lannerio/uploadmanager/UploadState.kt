package com.lannerio.uploadmanager

/**
 * The queries treat 5 as finished, and 5 is STATE_COMPLETE; renumbering it would break their
 * filters.
 */
object UploadState {
    /** 初始态 未开始 */
    const val STATE_PRE = 0
    /** 等待中 */
    const val STATE_WAIT = 1
    /** 进行中 */
    const val STATE_UPLOADING = 2
    /** 暂停 */
    const val STATE_SUSPENDED = 3
    /** 校验中 */
    const val STATE_CHECKING = 4
    /** 完成 一次性上传成功后 只有此状态 */
    const val STATE_COMPLETE = 5
    /** 失败 */
    const val STATE_FAIL = 6
    /** 分发中 */
    const val STATE_DISTRIBUTION = 7
    /** 分发失败 */
    const val STATE_DISTRIBUTION_FAIL = 8
    /** 停止 */
    const val STATE_STOP = 9
    /** 其他 */
    const val STATE_OTHER = 10
}
