package com.lannerio.clouddisk.event

/**
 *    创建第一个文件夹后，隐藏初始页面
 * **/
class FirstFileEvent
