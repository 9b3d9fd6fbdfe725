/*
 * Creates and caches Retrofit service objects. create looks the interface up in the cache, and
 * otherwise builds a Retrofit for the host from baseUrl. That Retrofit uses a fresh OkHttpClient
 * from okHttpClient, carrying the timeouts and interceptors. The cache is guarded by the
 * instance's lock and kept until clear.
 */
package com.lannerio.framework.core.http

import com.lannerio.framework.core.annotation.BaseUrl
import com.lannerio.kernel.config.GlobalSetting
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services: each service interface names its host with @BaseUrl
 * (debugBaseUrl while GlobalSetting.DEBUG is on). Subclasses add interceptors or move the hosts.
 */
abstract class BaseRetrofitConfig {
    private val services = HashMap<Class<*>, Any>()

    /**
     * Read only when a client is built, after construction, so a subclass override takes effect.
     */
    open val timeoutSeconds: Long = 30

    open fun interceptors(): List<Interceptor> = emptyList()

    open fun okHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
        .apply { this@BaseRetrofitConfig.interceptors().forEach { addInterceptor(it) } }
        .build()

    /** The host of [service], read from its @BaseUrl. */
    open fun baseUrl(service: Class<*>): String {
        val annotation = service.getAnnotation(BaseUrl::class.java)
            ?: throw IllegalArgumentException("${service.name} has no @BaseUrl")
        // DEBUG is read when a service is first built. A cached service keeps its host until clear
        // runs.
        return if (GlobalSetting.DEBUG) annotation.debugBaseUrl else annotation.baseUrl
    }

    /**
     * Retrofit rejects a base URL with a path that does not end in '/'.
     */
    fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /** One instance per service interface. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> create(service: Class<T>): T =
        services.getOrPut(service) { retrofit(baseUrl(service)).create(service) as Any } as T

    /** Drops the built services, e.g. after the host changed. */
    @Synchronized
    fun clear() = services.clear()
}
