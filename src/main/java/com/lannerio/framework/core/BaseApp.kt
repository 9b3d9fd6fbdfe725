/*
 * Base Application that wraps its base context with MultiLanguages, installs MultiDex, keeps the
 * application context in a companion property and initialises Preference when created. It also
 * pins the font scale. getResources resets the configuration to defaults whenever fontScale is not
 * 1.0, and onConfigurationChanged calls it when such a change arrives.
 */
package com.lannerio.framework.core

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.multidex.MultiDex
import com.lannerio.apk.utils.Preference
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.framework.core.utils.language.OnLanguageListener
import java.util.Locale
import kotlin.properties.Delegates

open class BaseApp : Application() {
    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it.
         */
        var context: Context by Delegates.notNull()
    }

    @Override
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(MultiLanguages.attach(base))
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MultiLanguages.setOnLanguageListener(object : OnLanguageListener {
            override fun onAppLocaleChange(oldLocale: Locale, newLocale: Locale) {

            }

            override fun onSystemLocaleChange(oldLocale: Locale, newLocale: Locale) {

            }

        })
        Preference.init(this)
    }

    @Override
    override fun getResources(): Resources {
        val resources = super.getResources()
        // 固定字体缩放比例,不跟随系统设置
        if (resources.getConfiguration().fontScale != 1.0f) {
            val configuration = Configuration()
            // setToDefaults resets every field of this new Configuration, fontScale 1.0 among
            // them, and updateConfiguration applies all of those defaults.
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.getDisplayMetrics())
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            // The return value is ignored; the call is made for the configuration reset inside
            // getResources.
            getResources()
        }
        super.onConfigurationChanged(newConfig)
    }


}
