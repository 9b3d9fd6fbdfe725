/*
 * Keeps process-wide framework settings: two Retrofit configurations, each a DefaultRetrofitConfig
 * until replaced, and the UI factory class handed to BaseUIProvider. The init methods only
 * overwrite these values, so code that reads them before the init calls sees the defaults.
 */
package com.lannerio.framework.core

import com.lannerio.framework.core.http.BaseRetrofitConfig
import com.lannerio.framework.core.http.DefaultRetrofitConfig
import com.lannerio.framework.core.view.BaseUIFactory
import com.lannerio.framework.core.view.BaseUIProvider

object Kernel {
    var retrofitConfig: BaseRetrofitConfig = DefaultRetrofitConfig()
    var nftRetrofitConfig: BaseRetrofitConfig = DefaultRetrofitConfig()

    fun initRetrofitConfig(retrofitConfig: BaseRetrofitConfig) {
        this.retrofitConfig = retrofitConfig
    }

    fun initNftRetrofitConfig(retrofitConfig: BaseRetrofitConfig) {
        this.nftRetrofitConfig = retrofitConfig
    }

    /**
     * A null class is stored as given.
     */
    fun initBaseUIFactory(mBaseUIFactoryClass: Class<out BaseUIFactory>?) {
        BaseUIProvider.baseUIFactoryClass = mBaseUIFactoryClass
    }
}
