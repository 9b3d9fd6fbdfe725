/*
 * Describes one collectible item and adds two helpers. getPreviewUrl builds an image link from the
 * gateway setting, the item's collectUrl and its name. getFormatPrice turns the integer price into
 * a two-decimal string.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.framework.core.ext.urlEncode
import java.math.BigDecimal
import java.text.DecimalFormat

data class GenesisNftEntity(
    val castingNum: Int = 0,      /*发售数量*/
    val collectId: Int = 0,
    val collectName: String = "",      /*藏品名称*/
    val collectPrice: Int = 0,      /*藏品售价*/
    val collectUrl: String? = "",       /*藏品图片url*/
    val collectUrls: List<String>? = null,      /*藏品图片url*/
    val imgDesc: String = "",            /*图片描述*/
    val remainingNum: Int = 0,         /*剩余数量*/
    val status: Int = 0,                 /*是否上线*/
    val txtDesc: String? = null,          /*描述*/
    val presaleTime: Int = 0,               /*预售时间*/
    val userImg: String? = null,           /*作者头像*/
    val userName: String? = null,          /*作者名称*/
    val role: String?,
){
    /**
     * Joins AppConfig.ipfsGateway, "/ipfs/", collectUrl and the URL-encoded name plus ".jpg" as
     * the filename query, then returns what GetwaySignUtil.getUrl gives for that link with
     * collectUrl, day and hours.
     */
    fun getPreviewUrl(day: Int = 0, hours: Int = GetwaySignUtil.commonDurationHours):String{
        return GetwaySignUtil.getUrl(AppConfig.ipfsGateway + "/ipfs/" + collectUrl + "?filename=" + collectName.urlEncode() + ".jpg", collectUrl, day, hours)
    }

    fun getFormatPrice():String{
        // collectPrice is read as hundredths: 1999 gives "19.99" and 100 gives "1.00". Dividing by
        // 100 always terminates, so divide needs no rounding mode.
        val divide = BigDecimal(collectPrice).divide(BigDecimal(100))
        return DecimalFormat("0.00").format(divide)
    }
}
