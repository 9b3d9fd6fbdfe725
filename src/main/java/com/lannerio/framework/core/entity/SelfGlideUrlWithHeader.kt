/*
 * Glide URL whose requests carry the user's token in an X-Access-Token header and that caches
 * under cacheKey. The token comes from a header factory, so it is read when Glide asks for the
 * headers, not when this object is built.
 */
package com.lannerio.framework.core.entity

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.lannerio.kernel.config.GlobalSetting

/**
 * As SelfGlideUrl, for images that need the signed-in user's token in the request headers.
 */
class SelfGlideUrlWithHeader(url: String?, private val cacheKey: String?) : GlideUrl(
    url ?: "",
    LazyHeaders.Builder().addHeader("X-Access-Token") { GlobalSetting.getToken() }.build()
) {
    override fun getCacheKey(): String = if (cacheKey.isNullOrBlank()) toStringUrl() else cacheKey
}
