package com.lannerio.clouddisk.view.clouddisk

//弹框 -> 取消下载
private val CloudDiskFragmentInitView20_1_3_2 : () -> Unit = {

}
