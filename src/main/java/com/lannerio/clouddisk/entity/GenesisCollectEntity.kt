/*
 * Holds one genesis collection and formats it for display. It builds CDN or IPFS gateway image
 * URLs whose filename parameter comes from collectName or userName. It renders the presale time,
 * turns the price into a decimal string, and splits the nested NFT list into pairs of at most two.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.framework.core.ext.averageAssignFixLength
import com.lannerio.framework.core.ext.toDateString
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Calendar

data class GenesisCollectEntity(
    val castingNum: Int,
    val collectId: Int,
    val role: String?,
    val collectName: String?,
    val collectPrice: Int,
    val collectUrl: String?,
    val imgDesc: String?,
    val collectImg: String?,
    val categoryName: String?,
    val collectUrls: List<String>?,
    val list: List<GenesisNftEntity>?,
    val remainingNum: Int,
    val presaleTime: Long,
    val status: Int,
    val txtDesc: String?,
    val userImg: String?,
    val userName: String?
) {
    fun getPreviewUrl(): String {
        return "${AppConfig.cdnGateway}/ipfs/$collectUrl?filename=${collectName}.jpg"
    }

    fun getFirstCollectPreviewUrl(): String {
        return "${AppConfig.cdnGateway}/ipfs/${collectUrls?.getOrNull(0)}?filename=${collectName}.jpg"
    }

    fun getCollectImgUrl(): String =
        "${AppConfig.cdnGateway}/ipfs/${collectImg}?filename=${collectName}.jpg"

    fun getPresaleTimeStr(): String {
        // presaleTime is compared with the current time in whole seconds, so it is treated as
        // epoch seconds and scaled to milliseconds before formatting. A time equal to now still
        // counts as upcoming; a past time yields an empty string.
        return if (presaleTime >= Calendar.getInstance().timeInMillis / 1000) {
            "${(presaleTime * 1000).toDateString()} 起售"
        } else {
            ""
        }
    }

    fun getAuthorAvatarUrl(): String =
        "${AppConfig.ipfsGateway}/ipfs/${userImg}?filename=${userName}.jpg"

    fun getImgDescUrl(): String =
        "${AppConfig.cdnGateway}/ipfs/${imgDesc}?filename=${userName}.jpg"

    fun getFormatPrice(): String {
        // collectPrice is taken as hundredths. For example, 1999 gives 19.99 and the output
        // "19.99", and 5 gives "0.05". Division by 100 always terminates, so divide needs no
        // rounding mode.
        return BigDecimal(collectPrice).divide(BigDecimal(100)).let {
            DecimalFormat("0.00").format(it)
        }
    }

    fun getGenesisNftPairList(): List<GenesisNftPairEntity> {
        val result = mutableListOf<GenesisNftPairEntity>()
        // Each group from averageAssignFixLength(2) becomes one pair, and getOrNull fills a
        // missing element with null. A null list gives an empty result.
        list?.averageAssignFixLength(2)?.forEach {
            result.add(GenesisNftPairEntity(it.getOrNull(0), it.getOrNull(1)))
        }
        return result
    }
}
