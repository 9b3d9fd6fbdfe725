/*
 * Saves the Set-Cookie headers from login responses and adds them as a Cookie header on every
 * other request, so the session carries across calls.
 */
package com.lannerio.clouddisk.interceptor

import okhttp3.Interceptor

/**
 * 登录Cookie保存与携带
 */
object CookieInterceptor {

    var cookie by Preference("cookie", "")

    fun builder(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()

            // Only paths ending in one of the two login endpoints replace the stored cookie, even
            // when the response sets none.
            if (request.url.encodedPath.run { endsWith("/user/login") || endsWith("/user/phoneLogin") }) {
                val response = chain.proceed(request)
                // Joins several Set-Cookie values into one string, so "a=1" and "b=2" become
                // "a=1;b=2". No header gives an empty string.
                val cookies = response.headers("set-cookie").joinToString(";")
                cookie = cookies
                response
            } else {
                val build = request.newBuilder()

                // While nothing is stored, the request is sent unchanged.
                if (cookie.isNotEmpty()) {
                    build.addHeader("Cookie", cookie)
                }

                val newReq = build.build()
                val chainProceed = chain.proceed(newReq)

                chainProceed
            }
        }
    }
}
