/*
 * Builds an OkHttp interceptor that copies every outgoing request and adds shared headers before
 * passing it down the chain. The token comes from GlobalSetting and the language from
 * MultiLanguages, and both are read on each request, so any change applies to the next call.
 */
package com.lannerio.clouddisk.interceptor

import android.text.TextUtils
import com.lannerio.clouddisk.App
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.kernel.config.GlobalSetting
import java.util.Locale
import okhttp3.Interceptor

/**
 * 网络请求统一添加header,包括token、语言、类型、客户端版本Version
 */
object CommonParameterInterceptor {
    fun builder(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()
            // Requests whose host contains api.nft.storage get no Authorization header. All other
            // requests always get one, with an empty value when no token is stored.
            if (!request.url.host.contains("api.nft.storage")) {
                builder.addHeader(
                    "Authorization",
                    if (TextUtils.isEmpty(GlobalSetting.token)) "" else "Bearer " + GlobalSetting.token
                )
            }
            // Only English maps to "en"; every other app language, not just Chinese, sends "zh".
            builder.addHeader(
                "Accept-Language",
                if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
            )
            builder.addHeader("Custom-Agent", "Android")
            builder.addHeader("Client-Platform", "android")
            builder.addHeader("x-tenant", "cloud")
            builder.addHeader("Client-Version", getVersion(App.context))
            chain.proceed(
                builder.method(
                    request.method,
                    request.body
                ).build()
            )
        }
    }

}
