/*
 * Holds one order of digital collection items and lets it travel between Android components as a
 * Parcel. Prices are stored as integers and shown with two decimals after dividing by 100. The
 * preview, file and avatar URLs all come from the first entry of orderProducts. writeToParcel and
 * createFromParcel must keep exactly the same field order. The product list goes into the parcel
 * as a presence flag, then a count, then each entry's own fields.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.text.DecimalFormat

data class DigitalCollectionOrderEntry(
    var id: String,
    var name: String,
    var title: String,
    var payPrice: Int = 0,
    var quantity: Int = 0,
    var remark: String,
    var totalPrice: Int = 0,
    var userId: String,
    var isPay: Boolean,
    var createTime: Long,
    var expireTime: Long,
    var finishTime: Long,
    var updateTime: Long,
    var status: Int,
    var thumbnailCid: String?,
    var orderProducts: List<DigitalCollectionEntry>? = null

) : Parcelable {

    /**
     * If orderProducts is null or empty, the safe-call chain gives null, and toString turns that
     * into the text "null" rather than an empty string; fileUrl and authorAvatarUrl behave the
     * same way.
     */
    val previewUrl: String get() {
        return orderProducts?.getOrNull(0)?.previewUrl.toString()
    }

    val fileUrl: String get() {
        return orderProducts?.getOrNull(0)?.fileUrl.toString()
    }

    val authorAvatarUrl: String get() {
        return orderProducts?.getOrNull(0)?.authorAvatarUrl.toString()
    }

    val formatTotalPrice: String get() {
        // Dividing by 100 is always exact here, so the format only pads the result: totalPrice
        // 1999 becomes 19.99 and prints "19.99", while 5 prints "0.05".
        val totalPriceBigDecimal = BigDecimal(totalPrice).divide(BigDecimal(100))
        return DecimalFormat("0.00").format(totalPriceBigDecimal)
    }

    val formatPrice: String get() {
        // Uses the same scaling for payPrice, so 250 prints "2.50".
        val priceBigDecimal = BigDecimal(payPrice).divide(BigDecimal(100))
        return DecimalFormat("0.00").format(priceBigDecimal)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(payPrice)
        parcel.writeInt(quantity)
        parcel.writeString(remark)
        parcel.writeInt(totalPrice)
        parcel.writeString(userId)
        // Parcel has no boolean write here, so isPay is stored as 1 or 0 and read back as true for
        // any nonzero value.
        parcel.writeInt(if (isPay) 1 else 0)
        parcel.writeLong(createTime)
        parcel.writeLong(expireTime)
        parcel.writeLong(finishTime)
        parcel.writeLong(updateTime)
        parcel.writeInt(status)
        parcel.writeString(thumbnailCid)
        // Writes 1 and the size, then lets each product write its own fields in line. A null list
        // writes only 0, which keeps it apart from an empty list, written as 1 then 0.
        orderProducts?.let { it ->
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it ->
                it.writeToParcel(parcel, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DigitalCollectionOrderEntry> {
        override fun createFromParcel(parcel: Parcel): DigitalCollectionOrderEntry {
            // Each read consumes the next value in write order. The !! calls throw if a string
            // that must not be null comes back null.
            return DigitalCollectionOrderEntry(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                // a leading flag tells whether the product list was written
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // Each call reads one product's fields straight from the shared parcel, so
                    // entries are rebuilt in the order they were written.
                    List(size) {
                        DigitalCollectionEntry.CREATOR.createFromParcel(parcel)
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<DigitalCollectionOrderEntry?> {
            return arrayOfNulls(size)
        }
    }
}
