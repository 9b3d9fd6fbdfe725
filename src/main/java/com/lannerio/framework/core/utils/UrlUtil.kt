/*
 * Appends UTF-8 form-encoded key=value pairs to a URL, skipping null values.
 */
package com.lannerio.framework.core.utils

import java.net.URLEncoder

object UrlUtil {
    /** [url] with [params] appended as an encoded query; null values are left out. */
    @JvmStatic
    fun getUrlParam(url: String, params: Map<String, Any?>?): String {
        val query = params.orEmpty().filterValues { it != null }.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
        // Empty or all-null params return the URL untouched, without a trailing '?'.
        if (query.isEmpty()) return url
        // "a?x=1" plus {y: 2} gives "a?x=1&y=2"; "a" plus the same map gives "a?y=2".
        return url + (if (url.contains('?')) "&" else "?") + query
    }
}
