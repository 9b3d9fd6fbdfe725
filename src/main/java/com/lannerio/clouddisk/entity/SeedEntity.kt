/*
 * Holds one seed download record and maps its status string to a display label.
 */
package com.lannerio.clouddisk.entity

val STATUS_DOWNLOADING = "downloading"
val STATUS_PAUSE = "pause"
val STATUS_FINISHED = "finished"
val STATUS_DELETED = "deleted"
val STATUS_FAILED = "failed"
val STATUS_CREATED = "created"

//种子信息
data class SeedEntity(
    val id: Long,
    val magnet: String?,
    val name: String?,
    val process: String?,
    val status: String?
){
    fun getStatusStr():String{
        // A null status becomes empty, so it, downloading and created all reach else; process "42"
        // gives "42%".
        return when(status?:""){
            STATUS_PAUSE -> {
                "暂停"
            }
            STATUS_FAILED -> {
                "失败"
            }
            STATUS_FINISHED -> {
                "下载完成"
            }
            STATUS_DELETED -> {
                "已删除"
            }
            else -> {
                "$process%"
            }
        }
    }
}
