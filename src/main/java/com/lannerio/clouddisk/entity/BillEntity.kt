/*
 * Models one wallet bill and turns its raw server fields into what a bill row shows: a title, an
 * icon, date and time strings, a signed amount and a color. Each display getter recomputes its
 * value from the fields on every call. showMoney builds on formaAmonunt, and the two signed
 * getters and the color share one rule based on type. writeToParcel and CREATOR must handle the
 * same fields in the same order. The nested billDetail is written behind a 0/1 presence flag,
 * using BillDataEntity's own parcel methods.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.getTimeFormatStringHMS
import com.lannerio.framework.core.ext.getTimeFormatStringYMD
import com.lannerio.framework.core.ext.getLocalizedTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toDateString
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * amount counts hundredths of the currency unit, as formaAmonunt divides it by 100. type "in" or
 * "out" decides the sign and the color.
 */
data class BillEntity(val amount: Long, val category: String?, val createTime: Long,
                      val id: String, val type: String?, val userId: String?, val billDetail: BillDataEntity?,
                       val orderId: String?,val payMethod: String?,val payAmount: Long) : Parcelable {
    /** The tags the server gives a bill; none when it sends none. */
    @SerializedName("label")
    private val labels: List<String>? = null
    /**
     * Never null, so callers can iterate over it without a check.
     */
    val label: List<String>
        get() = labels ?: emptyList()
    val defaultImgResId: Int
        get() {
            // Both reward categories share the give icon, and "withdraw" has its own icon. Any
            // other category, null included, falls back to the buy icon.
            return when (category) {
                "reward_receive","reward_send"-> {
                    R.mipmap.ic_wallet_bill_give
                }
                "withdraw"-> {
                    R.mipmap.ic_wallet_bill_withdraw
                }
                else->R.mipmap.ic_wallet_bill_buy
            }
        }
    val categoryStr : String
        get() {
            // The order name or the detail's category take precedence over the bill category
            if (!TextUtils.isEmpty(billDetail?.orderName)) {
                return billDetail!!.orderName!!
            }
            if (!TextUtils.isEmpty(billDetail?.category)) {
                return billDetail!!.category!!
            }
            // Reached only when billDetail has neither an orderName nor a category. Received
            // rewards read username, the reward text, then articleName. Sent rewards read the
            // reward text, authorName, a space, then articleName. Unknown categories yield an
            // empty title.
            return when (category) {
               "reward_receive" ->billDetail?.username+getString(R.string.text_exceptional)+billDetail?.articleName
                "reward_send"->getString(R.string.text_exceptional)+billDetail?.authorName+" "+billDetail?.articleName
               "buy"->getString(R.string.text_buy_goods)
               "sale"->getString(R.string.text_sell_goods)
                "withdraw"->getString(R.string.text_withdraw_deposit)
              else->""
           }
        }
    val timeShow: String
        get() {
            // createTime is multiplied by 1000 before formatting, so it is read as seconds. All
            // three time getters use the same scaling.
            return createTime.times(1000).toDateString(getLocalizedTimeFormatStringYMDHM())
        }
    val timeYMD: String
        get() {
            return createTime.times(1000).toDateString(getTimeFormatStringYMD())
        }
    val timeHMS: String
        get() {
            return createTime.times(1000).toDateString(getTimeFormatStringHMS())
        }
    val showMoney: String
        get() {
            // Only "out" gets a leading minus. "in", null and any other type show no sign. For
            // example, type "out" with amount 250 shows "-2.50".
            return (if (type != "in") {
                if (type == "out") {
                    "-"
                } else {
                    ""
                }
            } else {
                ""
            }) + formaAmonunt
        }
    val showIntegral: String
        get() {
            // Uses the same sign rule as showMoney but on the raw amount, so "out" with 250 shows
            // "-250".
            return (if (type != "in") {
                if (type == "out") {
                    "-"
                } else {
                    ""
                }
            } else {
                ""
            }) + amount
        }
    val showMoneyColor: Int
        get() {
            // Red only for "out". Every other type, including null, is green.
            return if (type == "in") {
                R.color.color_green
            } else {
                if (type == "out") {
                    R.color.color_red_normal
                } else {
                    R.color.color_green
                }
            }
        }
    val formaAmonunt: String
        get() {
            val amon = BigDecimal(amount)
            val format = DecimalFormat("0.00")
            // Dividing by 100 converts hundredths to units, and the pattern always keeps two
            // decimals. For example, 12345 becomes "123.45" and 5 becomes "0.05".
            return format.format(amon.divide(BigDecimal(100)))
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads these values back positionally, so any change to this order must be
     * mirrored there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(amount)
        out.writeString(category)
        out.writeLong(createTime)
        out.writeString(id)
        out.writeString(type)
        out.writeString(userId)
        // The flag tells the reader whether a BillDataEntity follows, because a null can't be
        // written in its place.
        if (billDetail == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            billDetail.writeToParcel(out,flags)
        }
        out.writeString(orderId)
        out.writeString(payMethod)
        out.writeLong(payAmount)
    }

    companion object CREATOR : Parcelable.Creator<BillEntity> {
        override fun createFromParcel(parcel: Parcel): BillEntity {
            // Arguments are read in constructor order, which matches the write order. The fourth
            // value, id, is asserted non-null and throws if the parcel holds null there.
            return BillEntity(
                parcel.readLong(),
                parcel.readString(),
               parcel.readLong(),
               parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt()==0) null else BillDataEntity.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
                      )
        }

        override fun newArray(size: Int): Array<BillEntity?> {
            return arrayOfNulls(size)
        }
    }

}
