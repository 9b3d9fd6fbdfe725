package com.lannerio.clouddisk.view.clouddisk

//弹框 -> 取消下载
private val CloudDiskFragmentShowOneFileDialog1_2_2_1_3_2 = {

}
