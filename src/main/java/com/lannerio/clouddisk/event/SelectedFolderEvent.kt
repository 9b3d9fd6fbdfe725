package com.lannerio.clouddisk.event

// 选择文件夹
data class SelectedFolderEvent(val parentId: String = "0",val folderName:String="")
