package com.lannerio.clouddisk.event

/**
 * 图片/视频选择结束事件
 * @param type 0: 拍照；1: 录制视频；2:相册选择图片；3:相册选择视频；4:取消选择
 * @param path 选择文件路径
 */
data class AttachmentSelectEvent(
    val type: Int,
    val path: String?
)
