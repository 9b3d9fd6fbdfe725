/*
 * Room entity for one dynamic_record row that also serves as a multi-type list item: the
 * comma-separated accesstory string is split by IdsUtil to count entries, build per-entry URLs and
 * pick the view type, while accesstoryType selects the file suffix used in those URLs. Duration is
 * treated as seconds and rendered as minutes and seconds.
 */
package com.lannerio.clouddisk.database.entity

import android.text.TextUtils
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lannerio.framework.core.utils.IdsUtil
import java.util.Locale
import java.util.concurrent.TimeUnit

@Entity(tableName = "dynamic_record")
data class DynamicRecord constructor(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    var accesstory: String?=null,
    var width: String?=null,
    var height: String?=null,
    var duration:Long=0,
    var accesstoryType:Int=0,
    var text:String?=null,
    var thumbnail:String?=null,
    var title:String?=null,
    var fileName:String?=null,
    var userId: String? = null,
    var fileSize:Int=0,
    var status:Int=0

) : MultiItemEntity{
    override val itemType: Int
        get() {
            // For type 2 the item type encodes the entry count: 1 to 6 entries give 21 to 26,
            // while 7 or more, or none at all, give 27; other types pass through unchanged.
            if (accesstoryType==2){
                return when (accesstorySize) {
                    1 -> {
                        21
                    }
                    2 -> {
                        22
                    }
                    3 -> {
                        23
                    }
                    4 -> {
                        24
                    }
                    5 -> {
                        25
                    }
                    6 -> {
                        26
                    }
                    else -> {
                        27
                    }
                }
            }else{
                return accesstoryType
            }
        }
    /**
     * Example: duration 125 becomes 125000 ms, giving 2 minutes and 125 minus 120 = 5 seconds,
     * formatted as 02'05''.
     */
    val musicDuration: String
        get() = String
            .format(
                Locale.getDefault(),
                "%02d'%02d''",
                TimeUnit.MILLISECONDS.toMinutes(duration * 1000),
                TimeUnit.MILLISECONDS.toSeconds(duration * 1000) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(duration * 1000)
                )
            )

    fun getSuffix(): String {
        return when (accesstoryType) {
            2 -> "jpg"
            3 -> {
                "mp4"
            }
            else -> {
                "mp3"
            }
        }
    }

    val fullUrlListFirst: String
        get() {
            // A null or empty accesstory yields an empty string instead of a URL.
            if (TextUtils.isEmpty(accesstory)) {
                return ""
            }
            val list: List<String>? = IdsUtil.getList(accesstory, ",", false)
            return "http://127.0.0.1:8080/ipfs/${list!!.first()}?filename=aa.${getSuffix()}"
        }

    fun getFullUrlByPosition(position: Int): String {
        return "http://127.0.0.1:8080/ipfs/${IdsUtil.getList(accesstory,",",false)[position]}?filename=aa.${getSuffix()}"
    }

    /**
     * A null list from IdsUtil counts as zero entries.
     */
    val accesstorySize: Int get()  {
        val list: List<String>? = IdsUtil.getList(accesstory, ",", false)
        return list?.size?:0
    }
}
