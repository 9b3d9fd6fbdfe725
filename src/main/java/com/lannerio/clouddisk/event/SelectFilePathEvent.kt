package com.lannerio.clouddisk.event

// 选择文件路径
data class SelectFilePathEvent(val filePath: String)
