/*
 * Holds one digital collection record as a Parcelable data class. The constructor that takes a
 * Parcel reads values back in exactly the order writeToParcel writes them, so adding, removing or
 * reordering a field means changing both in step. Nullable Int, OwnerEntity and list values are
 * written behind an int presence flag that the reader consumes first. The computed properties turn
 * stored CIDs and comma-joined strings into IPFS gateway URLs, a price string and MediaEntity
 * lists, and storyList builds on storyUrlList.
 */
package com.lannerio.clouddisk.entity

import android.os.Parcel
import android.os.Parcelable
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.utils.IdsUtil
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Fields with defaults can be left out when building the object, but artworkId, author and the
 * other nullable fields without defaults must be passed, even if only as null.
 */
data class DigitalCollectionEntry(
    var createTime: Long = 0,
    var description: String? = null,
    var id: Int = 0,
    var isPremium: Int = 0,
    var name: String? = null,
    var publishPrice: Long = 0,
    var publishTime: Long = 0,
    var quantity: Int = 0,
    var status: Int = 0,
    var stockNum: Int = 0,
    var thumbnailCid: String? = null,
    val artworkId: Int?,
    var author: OwnerEntity?,
    val blockchain: String?,
    val categoryId: Int = 0,
    var categoryName: String? = null,
    val contractAddress: String?,
    val detailImgs: String?,
    var detailImgsHeights: String? = null,
    var detailImgsWidths: String? = null,
    val detailTxt: String?,
    val fileCid: String?,
    var fileMime: String? = null,
    var fileSize: Int = 0,
    var fileType: Int = 0,
    val imageHeight: String?,
    val imageWidth: String?,
    val offshelveMsg: String?,
    val offshelveTime: Int?,
    var owner: OwnerEntity?,
    val reviewMsg: String?,
    val reviewTime: Int?,
    val updateTime: Int?,
    val userId: String?,
    val content: String?,
    val reviewNoPassMsg: String?,
    val nfts: ArrayList<NftEntity>?,
    val orderId: String?,
    val contractType: String?,
    val ctime: Long = 0,
    val searchNum: Int?,
    var dctId: String? = null,
    val finishTime: Long = 0,
    val productId: Int = 0,
    val productSnapshotId: Int = 0,
    val remark: String?,
    val totalPrice: Long = 0
): Parcelable{
    /**
     * Each argument here must line up with one write in writeToParcel, because a Parcel has no
     * field names. Reading one value out of order shifts every later read. For a nullable Int or
     * OwnerEntity, a flag of 0 means the value is null and nothing else was written for it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else OwnerEntity.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else OwnerEntity.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            // items are written one after another without per-item markers
            val size = parcel.readInt()
            // The count is read right after the flag. A count of 0 gives an empty list, not null,
            // so an empty list and a null list stay distinct after the round trip.
            val list = ArrayList<NftEntity>(size)
            for (i in 0 until size) list.add(NftEntity.CREATOR.createFromParcel(parcel))
            list
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong()
    )

    /**
     * The write order here is the layout that the Parcel constructor depends on. Both OwnerEntity
     * fields are written through OwnerEntity.writeToParcel after a flag of 1, and must be read
     * with OwnerEntity.CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createTime)
        parcel.writeString(description)
        parcel.writeInt(id)
        parcel.writeInt(isPremium)
        parcel.writeString(name)
        parcel.writeLong(publishPrice)
        parcel.writeLong(publishTime)
        parcel.writeInt(quantity)
        parcel.writeInt(status)
        parcel.writeInt(stockNum)
        parcel.writeString(thumbnailCid)
        // The presence flag works like this: artworkId = 5 writes 1 and then 5, while null writes
        // only 0.
        if (artworkId == null) parcel.writeInt(0)  else { parcel.writeInt(1);parcel.writeInt(artworkId) }
        if (author == null) parcel.writeInt(0) else { parcel.writeInt(1);author?.writeToParcel(parcel,flags) }
        parcel.writeString(blockchain)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(contractAddress)
        parcel.writeString(detailImgs)
        parcel.writeString(detailImgsHeights)
        parcel.writeString(detailImgsWidths)
        parcel.writeString(detailTxt)
        parcel.writeString(fileCid)
        parcel.writeString(fileMime)
        parcel.writeInt(fileSize)
        parcel.writeInt(fileType)
        parcel.writeString(imageHeight)
        parcel.writeString(imageWidth)
        parcel.writeString(offshelveMsg)
        if (offshelveTime == null) parcel.writeInt(0) else { parcel.writeInt(1);parcel.writeInt(offshelveTime) }
        if (owner == null) parcel.writeInt(0) else { parcel.writeInt(1);owner?.writeToParcel(parcel,flags) }
        parcel.writeString(reviewMsg)
        if (reviewTime == null) parcel.writeInt(0) else { parcel.writeInt(1);parcel.writeInt(reviewTime) }
        if (updateTime == null) parcel.writeInt(0) else { parcel.writeInt(1);parcel.writeInt(updateTime) }
        parcel.writeString(userId)
        parcel.writeString(content)
        parcel.writeString(reviewNoPassMsg)
        // An nfts list of two items writes 1, then 2, then the two items in order. An empty list
        // writes 1 and then 0.
        if (nfts == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            val list = nfts
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(orderId)
        parcel.writeString(contractType)
        parcel.writeLong(ctime)
        if (searchNum == null) parcel.writeInt(0) else { parcel.writeInt(1);parcel.writeInt(searchNum) }
        parcel.writeString(dctId)
        parcel.writeLong(finishTime)
        parcel.writeInt(productId)
        parcel.writeInt(productSnapshotId)
        parcel.writeString(remark)
        parcel.writeLong(totalPrice)
    }

    /**
     * Returns 0, so no special content kinds such as file descriptors are reported.
     */
    override fun describeContents(): Int {
        return 0
    }
    /**
     * The companion object is named CREATOR so that Android can find the Parcelable factory under
     * that name when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<DigitalCollectionEntry> {
        override fun createFromParcel(parcel: Parcel): DigitalCollectionEntry {
            return DigitalCollectionEntry(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<DigitalCollectionEntry?> {
            return arrayOfNulls(size)
        }
    }

    //预览图
    val previewUrl: String get() {
        // The URL is the gateway, then /ipfs/, then the thumbnail CID, with a filename query made
        // from name plus .jpg.
        return AppConfig.getIpfsGateway() +"/ipfs/"+ thumbnailCid+"?filename=$name.jpg"
    }

    //文件
    val fileUrl: String get() {
        return AppConfig.getIpfsGateway() +"/ipfs/"+ fileCid+"?filename=$name.jpg"
    }
    //头像
    val authorAvatarUrl: String get() {
        // The avatar comes from owner, not from author, and the filename is taken from this
        // entry's name.
        return AppConfig.getIpfsGateway() +"/ipfs/"+ owner?.avatar+"?filename=$name.jpg"
    }

    val formatPrice: String get() {
        val bigDecimal: BigDecimal = BigDecimal(publishPrice)
        // Dividing by 100 never gives a non-terminating result, so this call does not throw. For
        // example, 12345 becomes 123.45 and 5 becomes 0.05.
        val newPrice = bigDecimal.divide(BigDecimal(100))
        // The 0.00 pattern always shows two decimals, so 0.05 prints as "0.05" and 100 (in the
        // smallest unit) prints as "1.00".
        val format = DecimalFormat("0.00")
        return format.format(newPrice)
    }

    val storyUrlList: List<String> get() {
        val detailImgList = IdsUtil.getList(detailImgs)
        // Every entry from IdsUtil.getList becomes a gateway URL with the fixed filename nft.jpg,
        // whatever the entry's real type is.
        return detailImgList.map { AppConfig.getIpfsGateway() +"/ipfs/"+ it+"?filename=nft.jpg" }
    }

    val storyList: List<MediaEntity> get() {
        val detailImgList = storyUrlList
        var index = 0
        val array = arrayListOf<MediaEntity>()
        // Heights and widths are matched to images by position, so the Nth value goes with the Nth
        // image.
        detailImgList.forEach {
            array.add(MediaEntity().apply {
                path = it
                val heightList = IdsUtil.getList(detailImgsHeights, ",",false)
                val widthList = IdsUtil.getList(detailImgsWidths, ",",false)
                // If there are fewer sizes than images, the later images keep MediaEntity's
                // default height or width. For example, with three images and two heights, the
                // third image has no height set.
                if (heightList.size > index){
                    height = heightList[index].getInt()
                }
                if (widthList.size > index){
                    width = widthList[index].getInt()
                }
            })
            // The index is advanced only after the add, so it always matches the current image's
            // position in detailImgList.
            index ++
        }
        return array
    }
}
