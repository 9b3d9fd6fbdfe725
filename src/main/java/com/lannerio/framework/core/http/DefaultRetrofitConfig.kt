package com.lannerio.framework.core.http

/**
 * The config Kernel uses until the app installs its own: @BaseUrl hosts, no extra interceptors.
 */
class DefaultRetrofitConfig : BaseRetrofitConfig()
