/*
 * Holds a user's profile, account and membership data as a parcelable data class, plus derived
 * display values. The avatar URL joins the IPFS gateway with img and is passed through
 * GetwaySignUtil.getUrl; vipDeadline is in seconds and is scaled to milliseconds before date use.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcelable
import android.text.TextUtils
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.getTimeFormatStringYMD
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.TimeUtil
import kotlinx.parcelize.Parcelize
import java.util.Calendar

@Parcelize
data class UserEntity(
    val id: String?=null,
    var phone: String?=null,
    var sex: Long=0,
    var img: String?=null,
    var nickname: String?=null,
    var profile: String?=null,
    var idCard: String?=null,
    var hadPayPasswd: Boolean=false,
    var token: String?=null,
    var peerId: String?=null,
    var articleNum: String?=null,
    var attentionNum: String?=null,
    var fansNum: String?=null,
    var likeNum: String?=null,
    var isAttention: Boolean = false,
    val inWhiteList: Int=0,
    var role: String?=null,
    val userId: String?=null,
    val country:String?=null,
    val province:String?=null,
    val location:String?=null,
    val isChina:Boolean?=true,
    val inviterCode:String?=null,
    val isVip:Int=0,
    val vipDeadline:Long=0,
    var newUser: Boolean=false,
    val userName: String?=null
) : Parcelable{

    /**
     * Property form of getFullAvator with default arguments; the JvmName keeps its getter from
     * clashing with the no-argument method on the JVM.
     */
    val fullAvator: String @JvmName("fullAvatorProperty") get() = getFullAvator()

    /**
     * img goes into the gateway path and is also passed separately to getUrl, along with day and
     * hours.
     */
    fun getFullAvator(day:Int = 0, hours:Int = GetwaySignUtil.commonDurationHours): String {
        return GetwaySignUtil.getUrl(
            "${AppConfig.ipfsGateway}/ipfs/${img}?filename=avator.jpg",
            img,day,hours
        )
    }

    /**
     * sex 1 gives male and 2 gives female; the default 0 or any other value gives unknown.
     */
    fun getGender(): String{
        return when {
            sex == 1L -> getString(R.string.text_male)
            sex == 2L -> getString(R.string.text_female)
            else -> getString(R.string.text_unknow)
        }
    }

    /**
     * True only for role "1", "4" or "6"; a null role matches none.
     */
    val isOfficialRole: Boolean
        get() = TextUtils.equals(role, "1")
                || TextUtils.equals(role, "4")
                || TextUtils.equals(role, "6")

    /**
     * Only isVip 2 counts; the default 0 does not.
     */
    fun isVipUser(): Boolean {
        return isVip==2
    }

    // vipDeadline is in seconds; true when no membership or it expires within 30 days
    val isShouldShowJoinMemberDialog: Boolean
        get() = vipDeadline <= 0 || TimeUtil.getDays(
                Calendar.getInstance().timeInMillis,
                vipDeadline * 1000
            ) <= 30

    /**
     * A zero deadline formats as the epoch date.
     */
    fun getVipDeadLineTime(): String {
        return vipDeadline.times(1000).toDateString(getTimeFormatStringYMD())
    }

    /**
     * A null isChina falls back to country.
     */
    fun getLocationStr():String?{

        return if(isChina == true) province else country
    }
}
