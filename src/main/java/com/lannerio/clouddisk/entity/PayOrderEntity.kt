/*
 * Holds an order's status, its id and its payment payloads. Each payload field exists in both
 * snake_case and camelCase form.
 */
package com.lannerio.clouddisk.entity

data class PayOrderEntity(
    val status: Int,
    val order_id: String?,
    val pay_weixin_string: String?,
    val pay_weixin_json: WeChatPayEntity?,
    val pay_zhifubao: String?,

    val payWeiXinString: String?,
    val payWeiXinJson: WeChatPayEntity?,
    val payZhiFuBao: String?,
)
