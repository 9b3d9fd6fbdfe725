/*
 * Glide looks up cached results through getCacheKey, so overriding it lets two different URLs
 * share one cached image when they carry the same key.
 */
package com.lannerio.framework.core.entity

import com.bumptech.glide.load.model.GlideUrl

/**
 * A Glide URL cached under [cacheKey] instead of the URL itself, so an image keeps its cache entry
 * when its (signed) URL changes. A blank key falls back to the URL.
 */
open class SelfGlideUrl(url: String?, private val cacheKey: String?) : GlideUrl(url ?: "") {
    override fun getCacheKey(): String = if (cacheKey.isNullOrBlank()) toStringUrl() else cacheKey
}
