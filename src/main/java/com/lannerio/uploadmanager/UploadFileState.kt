/*
 * Integer file-state codes; no constant takes the value 4.
 */
package com.lannerio.uploadmanager

/**
 * 文件状态
 */
object UploadFileState {
    const val UPLOADING = 0
    const val SPLICED = 1
    const val FINISH = 2
    const val SPLICING = 3
    const val FAILED = 5
}
