package com.lannerio.clouddisk.view.clouddisk

//弹框 -> 取消下载
private val cancelOneFileDownloadDialogAction = {

}
