package com.lannerio.clouddisk.event

import com.lannerio.clouddisk.entity.FileEntity

// 选择文件
data class SelectedFileEvent(val item: FileEntity)
