/*
 * Builds the one network configuration the app hands to Kernel and exposes the API service made
 * from it. Each request passes through the interceptors in list order. The last interceptor
 * rewrites the URL with AppConfig.serverUrl and leaves the request alone when no server property
 * is set.
 */
package com.lannerio.clouddisk.api

import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.interceptor.CommonParameterInterceptor
import com.lannerio.clouddisk.interceptor.CookieInterceptor
import com.lannerio.clouddisk.interceptor.LoggingInterceptor
import com.lannerio.clouddisk.interceptor.ResponseDecryptInteceptor
import com.lannerio.framework.core.Kernel
import com.lannerio.framework.core.http.BaseRetrofitConfig
import okhttp3.Interceptor

/**
 * The app's Retrofit services (Gson, the @BaseUrl hosts) over an OkHttp client with the app's
 * interceptors; App installs [retrofitConfig] in Kernel.
 */
object ServiceFactory {

    val retrofitConfig = object : BaseRetrofitConfig() {
        override fun interceptors(): List<Interceptor> = listOf(
            CommonParameterInterceptor.builder(),
            CookieInterceptor.builder(),
            ResponseDecryptInteceptor.builder(),
            LoggingInterceptor.builder(),
            // last, so the others still see the host the code names
            Interceptor { chain ->
                val request = chain.request()
                val url = AppConfig.serverUrl(request.url.toString())
                // When serverUrl hands back the same string, the original request object goes on
                // unchanged.
                chain.proceed(if (url == request.url.toString()) request else request.newBuilder().url(url).build())
            }
        )
    }

    /**
     * Calls Kernel.retrofitConfig.create on every access and caches nothing here; the rename
     * avoids a JVM clash with getApiService().
     */
    @get:JvmName("apiService")
    val apiService: ApiService get() = Kernel.retrofitConfig.create(ApiService::class.java)

    fun getApiService(): ApiService = apiService
}
