/*
 * Carries payment, fee, build price and blockchain settings and moves them between Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel must handle fields in the
 * same order, or every later field is read from the wrong bytes. Each nullable nested object is
 * preceded by an int flag, 0 for null and 1 for present, and the blockchain list also writes its
 * size before its items. The nested entities' own parcel code sits inside this stream, so changing
 * their layout shifts these reads too.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.framework.core.ext.getFloat

data class NftConfigEntity(
    val bankCardPaymentInfo: BankCardPaymentInfoEntity,
    val tradeFeeRatio: String?,
    val withdrawFeeRate: String?,
    val platformBuildPrice: PlatformBuildPriceEntity?,
    val paymentSupport: PaymentSupportEntity?,
    val blockchainSupport: List<BlockchainSupportEntity>?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<NftConfigEntity> {
        override fun createFromParcel(parcel: Parcel): NftConfigEntity {
            return NftConfigEntity(
                BankCardPaymentInfoEntity.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    PlatformBuildPriceEntity.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    PaymentSupportEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size written ahead of the items sets both the list's capacity and the
                    // loop count, so a size of 0 gives an empty list rather than null.
                    val size = parcel.readInt()
                    val result = ArrayList<BlockchainSupportEntity>(size)
                    for (i in 0 until size) {
                        result.add(BlockchainSupportEntity.createFromParcel(parcel))
                    }
                    result
                }
            )
        }

        override fun newArray(size: Int): Array<NftConfigEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // bankCardPaymentInfo is non-null and written with no flag, so createFromParcel reads it
        // first and unconditionally.
        bankCardPaymentInfo.writeToParcel(dest, flags)
        dest.writeString(tradeFeeRatio)
        dest.writeString(withdrawFeeRate)
        if (platformBuildPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            platformBuildPrice.writeToParcel(dest, flags)
        }

        if (paymentSupport == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            paymentSupport.writeToParcel(dest, flags)
        }

        if (blockchainSupport == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(blockchainSupport.size)
            blockchainSupport.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    //提币手续费率
    fun getWithdrawFeeRateShow(): String {
        // Turns the ratio into a percentage, for example "0.02" becomes 2.0 and then "2.0％" with a
        // full-width percent sign.
        return (withdrawFeeRate.getFloat() * 100).toString() + "％"
    }


}
