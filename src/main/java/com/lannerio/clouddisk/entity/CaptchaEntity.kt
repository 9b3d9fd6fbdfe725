/*
 * Holds one captcha reply plus a flag that is set after construction.
 */
package com.lannerio.clouddisk.entity

/**
 * An image captcha: its id and the PNG as a data URI; refresh marks an answer to a refresh request.
 */
data class CaptchaEntity(
    val captcha_id: String? = null,
    val captcha_code: String? = null
) {
    /**
     * This is not a constructor property, so equals and copy ignore it.
     */
    var refresh: Boolean = false
    val isRefresh: Boolean get() = refresh
}
