package com.lannerio.clouddisk.entity

//分享者信息及其分享的文件
data class ShareResultEntity(val shareUserInfo: UserEntity, val shareFileInfo: List<FileEntity>)
