package com.lannerio.clouddisk

import com.arialyy.aria.core.Aria
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.danikula.videocache.HttpProxyCacheServer
import com.fn.sdk.FnAdSDK
import com.fn.sdk.config.FnConfig
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.config.AppBaseUIFactory
import com.lannerio.clouddisk.event.InitEvent
import com.lannerio.clouddisk.ui.login.LoginActivity
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.Kernel
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The application: wires the framework to the app (network config, title-bar factory, the login
 * screen the token-expiry dialogs return to); push and the ad SDK start on InitEvent, which
 * LauncherActivity posts on every launch once the user has accepted the privacy terms.
 */
class App : BaseApp() {

    companion object {
        @get:JvmName("context")
        val context: Context get() = BaseApp.context

        fun getContext(): Context = context

        private var proxy: HttpProxyCacheServer? = null

        /** The video cache proxy that playback streams go through. */
        fun getProxy(context: Context): HttpProxyCacheServer? =
            proxy ?: HttpProxyCacheServer(context.applicationContext).also { proxy = it }
    }

    override fun onCreate() {
        super.onCreate()
        GlobalSetting.DEBUG = BuildConfig.DEBUG
        Kernel.initRetrofitConfig(ServiceFactory.retrofitConfig)
        Kernel.initBaseUIFactory(AppBaseUIFactory::class.java)
        GlobalSetting.loginActivityClass = LoginActivity::class.java
        // Aria needs the app's context before a non-context (OfflineUploadManager) asks it for a receiver
        Aria.init(this)
        EventBus.getDefault().register(this)
    }

    /** The ad SDK is started once a process, on the first InitEvent. */
    private var adSdkStarted = false

    @Subscribe
    fun onMessage(event: InitEvent) {
        JPushInterface.setDebugMode(BuildConfig.DEBUG)
        JPushInterface.init(this)
        if (!adSdkStarted) {
            adSdkStarted = true
            val config: FnConfig = FnConfig.Builder()
                .appId("YOUR_FN_APP_ID")   //填入后台获得的appId
                .test(BuildConfig.DEBUG)
                .debug(BuildConfig.DEBUG)
                .build()
            FnAdSDK.initFnSDK(this, config) //配置sdk
        }
    }
}
