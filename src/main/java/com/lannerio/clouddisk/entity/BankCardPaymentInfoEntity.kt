/*
 * Holds the payment details for paying by bank card and passes them through Android parcels:
 * account name, bank, card number, customer-service contacts, payment platform and an optional
 * start amount. writeToParcel and CREATOR.createFromParcel must agree field by field. The layout
 * is seven strings in declaration order, then a presence flag for the start amount, followed by
 * the amount when it is present.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

 data class BankCardPaymentInfoEntity(
    val bankAccountName: String, // 银行户名
    val bankName: String?, // 银行名称
    val bankNumber: String?, // 银行卡号
    val customerServicePhone: String?, // 客服电话
    val customerServiceWeiXinHao: String?, // 客服微信号
    val payPlatformCode: String?, // 支付平台code
    val payPlatformName: String?, // 支付平台名称
    val startAmount: Int?
) : Parcelable {
     companion object CREATOR : Parcelable.Creator<BankCardPaymentInfoEntity> {
        override fun createFromParcel(parcel: Parcel): BankCardPaymentInfoEntity {
            // bankAccountName is non-nullable, so the first string is asserted with !!.
            // writeToParcel always writes it, so a parcel built by this class gives a value.
            return BankCardPaymentInfoEntity(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                // a leading 0 marks a missing start amount
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BankCardPaymentInfoEntity?> {
            return arrayOfNulls(size)
        }
    }

     override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.bankAccountName)
        parcel.writeString(this.bankName)
        parcel.writeString(this.bankNumber)
        parcel.writeString(this.customerServicePhone)
        parcel.writeString(this.customerServiceWeiXinHao)
        parcel.writeString(this.payPlatformCode)
        parcel.writeString(this.payPlatformName)
        val startAmount = this.startAmount
        // Example: a startAmount of 500 writes 1 and then 500, and null writes only 0, so the
        // reader takes two ints or one.
        if (startAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(startAmount)
        }
    }

     override fun describeContents(): Int {
        return 0
    }
}
