/*
 * Holds shared upload settings: the preference store name, the maximum upload size in bytes, and
 * the preference keys for the backup and gallery switches.
 */
package com.lannerio.fileloadmanager

object UploadConfig {
    //保存到本地preference 数据的key
    var UPLOAD_SP_NAME:String = "upload_config"
    //上传文件的最大长度
    var FILE_UPLOAD_MAX_LENGHT:Long = 10 * 1024 * 1024
    //图片备份开关
    var PIC_BACK_SWITCH = "pic_back_switch"
    //视频备份开关
    var VIDEO_BACK_SWITCH = "video_back_switch"
    //带4g备份图片
    var PIC_BACK_WITH_4G = "pic_back_with_4g"
    //带4g视频备份
    var VIDEO_BACK_WITH_4G = "video_back_with_4g"
    //程序在background时也上传
    var BACK_ON_BACKGROUND = "back_on_background"
    //gallery提示开关
    var GALLERY_TIPS_STATUS = "gallery_tips_status"
    //gallery备份状态开关
    var GALLERY_BACK_UP_STATUS = "gallery_back_up_status"
}
