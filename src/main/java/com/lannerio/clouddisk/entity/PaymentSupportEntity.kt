/*
 * Holds the NFTDictEntity payment options for app, H5 and PC clients and parcels them. Each list
 * is written as a presence flag (0 for null, 1 for present), then its size, then each item through
 * NFTDictEntity's own writeToParcel. createFromParcel reads the three blocks in the same fixed
 * order and rebuilds each item with NFTDictEntity.CREATOR.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable

data class PaymentSupportEntity(
    val app: List<NFTDictEntity>?,
    val h5: List<NFTDictEntity>?,
    val pc: List<NFTDictEntity>?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The app, h5, pc order is fixed because createFromParcel reads the blocks back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The flag keeps null apart from empty. An empty list writes 1 then 0, so it is rebuilt as
        // an empty list, not null.
        if (app == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(app.size)
            app.forEach {
                // Items are written back to back with no per-item length. If NFTDictEntity's write
                // and read consume different amounts, every later item and list is read out of
                // alignment.
                it.writeToParcel(dest, flags)
            }
        }
        if (h5 == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(h5.size)
            h5.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (pc == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(pc.size)
            pc.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentSupportEntity> =
            object : Parcelable.Creator<PaymentSupportEntity> {
                override fun createFromParcel(source: Parcel): PaymentSupportEntity {
                    // Worked example: app = [a, b] was written as 1, 2, a, b. Here the code reads
                    // 1, then length 2, then two items.
                    val appList = if (source.readInt() == 0) {
                        null
                    } else {
                        // The rebuilt lists are MutableList instances, whatever list type was
                        // parcelled.
                        mutableListOf<NFTDictEntity>().apply {
                            val length = source.readInt()
                            repeat(length) {
                                add(NFTDictEntity.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                    // Same layout as the app block. It starts right after the last app item.
                    val h5List = if (source.readInt() == 0) {
                        null
                    } else {
                        mutableListOf<NFTDictEntity>().apply {
                            val length = source.readInt()
                            repeat(length) {
                                add(NFTDictEntity.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                    val pcList = if (source.readInt() == 0) {
                        null
                    } else {
                        mutableListOf<NFTDictEntity>().apply {
                            val length = source.readInt()
                            repeat(length) {
                                add(NFTDictEntity.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                    return PaymentSupportEntity(appList, h5List, pcList)
                }

                override fun newArray(size: Int): Array<PaymentSupportEntity?> = arrayOfNulls(size)
            }
    }
}
