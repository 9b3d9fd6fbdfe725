/*
 * Holds one page of bills together with expense and income totals, kept in hundredths and
 * formatted to two decimals. For parceling, it writes both totals, then the list size, then each
 * bill through BillEntity's own writeToParcel. CREATOR reads everything back in that order.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.text.DecimalFormat

data class BillResEntity(val expend:Long,val income:Long,val data : List<BillEntity>):Parcelable {
    val formaExpendPrice : String
    get(){
        val amon = BigDecimal(expend)
        val format = DecimalFormat("0.00")
        // For example, an expend of 100050 formats as "1000.50". formaIncomePrice applies the same
        // conversion to income.
        return format.format(amon.divide(BigDecimal(100)))
    }
    val formaIncomePrice : String
        get(){
            val amon = BigDecimal(income)
            val format = DecimalFormat("0.00")
            return format.format(amon.divide(BigDecimal(100)))
        }
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(expend)
        out.writeLong(income)
        // The count goes first so createFromParcel knows how many BillEntity records follow.
        out.writeInt(data.size)
        data.forEach {
            it.writeToParcel(out,flags)
        }
    }
    companion object CREATOR : Parcelable.Creator<BillResEntity> {
        override fun createFromParcel(parcel: Parcel): BillResEntity {
            val expend= parcel.readLong()
            val income= parcel.readLong()
            val size = parcel.readInt()
            val dataList = ArrayList<BillEntity>(size)
            for (i in 0 until size) {
                // Each bill consumes exactly the fields its writeToParcel wrote, which leaves the
                // parcel positioned at the next bill.
                dataList.add(BillEntity.createFromParcel(parcel))
            }
            return BillResEntity(expend,income,dataList)
        }

        override fun newArray(size: Int): Array<BillResEntity?> {
            return arrayOfNulls(size)
        }
    }
}
