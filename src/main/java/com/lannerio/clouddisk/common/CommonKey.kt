/*
 * Holds app-wide constants in a singleton object: audio states, request codes, extra keys,
 * scan-result types with short codes, status codes for digital collections and orders, theme and
 * gallery codes, upload kinds and file type numbers. Only the two var strings and the map are
 * mutable, and any change to them is seen by every reader in the process.
 */
package com.lannerio.clouddisk.common

object CommonKey {
    /**
     * These audio states are plain vals, not const, so they cannot appear in annotation arguments
     * or in const val initializers.
     */
    val KEY_AUDIO_INIT = 0
    val KEY_AUDIO_PLAY = 1
    val KEY_AUDIO_PAUSE = 2
    val KEY_AUDIO_STOP = 3

    // The private key and node address the login dialog signs in with (debug builds prefill them).
    var KEY_PRIVATE = ""
    var URL = ""

    // 请求码
    const val REQUEST_CODE_MAIN = 1016
    /**
     * The nine request codes are all distinct, from 1001 to 1114, so branches on a returned code
     * cannot confuse them; a new code should avoid these values.
     */
    const val REQUEST_CODE_QRCODE = 1008
    const val REQUEST_CODE_SHARE = 1006
    const val REQUEST_CODE_SETTING_LOGIN = 1004
    const val REQUEST_CODE_REPORT_PHOTO = 1112
    const val REQUEST_PERSONAL_CENTER = 1113
    const val REQUEST_CODE_MAIN_LOGIN = 1001
    const val REQUEST_CODE_LOGIN_LOGIN = 1002
    const val KEY_REQUEST_SEARCH = 1114

    // Search screen extras: the text and the media type to search for
    const val KEY_SEARCH_INFO = "KEY_SEARCH_INFO"
    const val KEY_SEARCH_TYPE = "KEY_SEARCH_TYPE"


    /**
     * 扫码结果类型
     */
    /**
     * 扫码登录
     */
    const val QRCODE_SC_LOGIN = "scLogin"
    const val QRCODE_ARTICLE = "ARTICLE"
    const val QRCODE_CLOUD = "CLOUD"
    const val QRCODE_INVATE_FRIENDS = "invateFriends"
    const val QRCODE_MOBILE_LOGIN = "mobileLogin"
    /**
     * 推广
     */
    const val QRCODE_POPULARIZE = "POPULARIZE"
    /**
     * 用户 ID
     */
    const val QRCODE_USER_ID = "userId"

    /**
     * Maps each of the seven scan-result types to a distinct short code; get returns null for any
     * other key, and as a HashMap any caller can change its entries.
     */
    val QRCODE_MAP = hashMapOf(
        QRCODE_SC_LOGIN to "a1", QRCODE_USER_ID to "u1", QRCODE_POPULARIZE to "x1",
        QRCODE_ARTICLE to "a2", QRCODE_CLOUD to "b2", QRCODE_MOBILE_LOGIN to "m1",
        QRCODE_INVATE_FRIENDS to "i1"
    )


    /**
     * 数字藏品类型
     */
    /**
     * 铸造中
     */
    const val DIGITAL_COLLECTION_CAST_TYPE_CASTING = 2
    /**
     * 待铸造
     */
    const val DIGITAL_COLLECTION_CAST_TYPE_WAIT_CASTING = 1
    /**
     * 等待上架
     */
    const val DIGITAL_COLLECTION_CAST_TYPE_WAIT_PUBLISH = 3

    /**
     * 审核中-待发布
     */
    const val DIGITAL_COLLECTION_PUBLISH_TYPE_WAIT_publish = 1
    /**
     * 上架中-待审核
     */
    const val DIGITAL_COLLECTION_PUBLISH_TYPE_WAIT_AUDIT = 2
    /**
     * 上架中-已发布
     */
    const val DIGITAL_COLLECTION_PUBLISH_TYPE_PUBLISH = 4
    /**
     * 待上架-审核未通过
     */
    const val DIGITAL_COLLECTION_PUBLISH_TYPE_NOT_PASS = 5
    /**
     * 已下架
     */
    const val DIGITAL_COLLECTION_PUBLISH_TYPE_OFFLINE = 7
    /**
     * 已售罄
     */
    const val DIGITAL_COLLECTION_PUBLISH_TYPE_SOLD_OUT = 8


    /**
     * 待铸造
     */
    const val DIGITAL_COLLECTION_TYPE_WAIT_CASTING = 1

    /**
     * 铸造中/待购买
     */
    const val DIGITAL_COLLECTION_TYPE_CASTING = 2

    /**
     * 待发布/已购买
     */
    const val DIGITAL_COLLECTION_TYPE_PUBLISH = 7

    /**
     * 待审核/待转增
     */
    const val DIGITAL_COLLECTION_TYPE_WAIT_AUDIT = 4

    /**
     * 待上架/转增中
     */
    const val DIGITAL_COLLECTION_TYPE_WAIT_PUBLISH = 3

    /**
     * 审核失败
     */
    const val DIGITAL_COLLECTION_TYPE_NOT_PASS = 5

    /**
     * 销售中
     */
    const val DIGITAL_COLLECTION_TYPE_DEALING = 6

    /**
     * 已下架
     */
    const val DIGITAL_COLLECTION_TYPE_OFFLINE = 8

    /**
     * 确认购买
     */
    const val DIGITAL_COLLECTION_TYPE_CONFIRM_BUY = 9

    /**
     * 待付款
     */
    const val DIGITAL_COLLECTION_TYPE_PAY_WAIT = 10

    /**
     * 转增给好友
     */
    const val DIGITAL_COLLECTION_TYPE_TRANSFER = 11

    /**
     * 已领取
     */
    const val DIGITAL_COLLECTION_TYPE_COLLECTED = 12

    /**
     * 取消发布
     */
    const val DIGITAL_COLLECTION_TYPE_CANCEL_PUBLISH = 13


    /**
     * 主题类型
     */
    val THEME_TYPE_NIGHT = 9998
    /**
     * THEME_TYPE_BRIGHT is 9999, one above THEME_TYPE_NIGHT.
     */
    val THEME_TYPE_BRIGHT = 9999


    /**
     * 相册获得结果
     */
    val PHOTO_GALLERY = 9999
    /**
     * Gallery result codes count down from 9999 for photos to 9996 for FILE_GALLERY_L.
     */
    val VIDEO_GALLERY = 9998
    val FILE_GALLERY = 9997
    val FILE_GALLERY_L = 9996

    /**
     * 签名 KEY
     */
    const val ASK_KEY = "YOUR_ASK_KEY"

    /**
     * 上传类型
     */
    const val UPLOAD_TYPE_IMAGE = 1
    /**
     * Upload types run 1 to 6 in order: image, video, take photo, take video, file, folder.
     */
    const val UPLOAD_TYPE_VIDEO = 2
    const val UPLOAD_TYPE_TAKE_PHOTO = 3
    const val UPLOAD_TYPE_TAKE_VIDEO = 4
    const val UPLOAD_TYPE_FILE = 5
    const val UPLOAD_TYPE_FOLDER = 6


    /**
     * 发布文件类型
     */
    const val FILE_UPLOAD_TYPE_DISK = 1001
    /**
     * Upload sources run 1001 to 1007 and share values such as 1004 and 1006 with the request
     * codes, so each set only has meaning on its own.
     */
    const val FILE_UPLOAD_TYPE_PUBLISH_DYNAMIC = 1002
    const val FILE_UPLOAD_TYPE_NFT_MANGER = 1003
    const val FILE_UPLOAD_TYPE_MSG = 1004
    const val FILE_UPLOAD_TYPE_PORTRAIT = 1005
    const val FILE_UPLOAD_TYPE_FEEDBACK = 1006
    const val FILE_UPLOAD_TYPE_REPORT = 1007


    /**
     * 文件类型
     * TEXT = 1,
     * IMAGE = 2,
     * VIDEO = 3,
     * MUSIC = 4,
     * OTHER = 5,
     * WORD = 6,
     * EXCEL = 7,
     * PPT = 8,
     * PDF = 9,
     * APP = 10,
     * EPUB = 11,
     */

    const val FILE_TYPE_FOLDER = -1

    /**
     * TEXT through EPUB take 1 to 11 in the order listed above, while FILE_TYPE_FOLDER sits
     * outside that list at -1.
     */
    const val FILE_TYPE_TEXT = 1

    const val FILE_TYPE_IMAGE = 2

    const val FILE_TYPE_VIDEO = 3

    const val FILE_TYPE_MUSIC = 4

    const val FILE_TYPE_OTHER = 5

    const val FILE_TYPE_WORD = 6

    // 专用于区别 使用 nft Type 使用
    const val FILE_TYPE_NFT = 7

    const val FILE_TYPE_EXCEL = 7

    const val FILE_TYPE_PPT = 8

    const val FILE_TYPE_PDF = 9

    const val FILE_TYPE_APP = 10

    const val FILE_TYPE_EPUB = 11

    /**
     * AI 绘图
     */
    const val AI_TYPE_IMAGE = 8

    /**
     * 交易订单类型 1-待支付 2-已关闭 3-支付中 4-待发货 5-已完成
     */
    const val ORDER_TYPE_WAIT_PAY = 1

    /**
     * Following the numbering above, ORDER_TYPE_CANCEL is the closed state 2, ORDER_TYPE_PAY the
     * paying state 3 and ORDER_TYPE_SERVICE state 4, awaiting shipment.
     */
    const val ORDER_TYPE_CANCEL = 2

    const val ORDER_TYPE_PAY = 3

    const val ORDER_TYPE_SERVICE = 4

    const val ORDER_TYPE_DEAL_FINISH = 5



}
