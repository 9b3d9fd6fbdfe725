/*
 * Keeps an in-app language choice as language and country strings in a private SharedPreferences
 * file. The saved locale wins, and without one the JVM default locale is used. attach gives a
 * context a copied configuration carrying the saved locale, and setAppLanguage writes a new choice
 * and tells the one registered listener.
 */
package com.lannerio.framework.core.utils.language

import android.content.Context
import android.content.res.Configuration
import com.lannerio.framework.core.BaseApp
import java.util.Locale

/**
 * The language the user chose in the app (kept in SharedPreferences), applied by wrapping each
 * context in attach(); without a choice the device's language is used.
 */
object MultiLanguages {
    private const val SP_NAME = "multi_languages"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_COUNTRY = "country"

    private var listener: OnLanguageListener? = null

    @JvmStatic
    fun setOnLanguageListener(listener: OnLanguageListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun getSystemLanguage(): Locale = Locale.getDefault()

    private fun savedLocale(context: Context?): Locale? {
        val sp = (context ?: return null).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        // No stored language means no choice was made; a missing country becomes an empty string.
        val language = sp.getString(KEY_LANGUAGE, null) ?: return null
        return Locale(language, sp.getString(KEY_COUNTRY, "") ?: "")
    }

    @JvmStatic
    fun getAppLanguage(context: Context?): Locale = savedLocale(context) ?: getSystemLanguage()

    @JvmStatic
    fun getAppLanguage(): Locale = getAppLanguage(try { BaseApp.context } catch (e: IllegalStateException) { null })

    /**
     * Stores [locale]; true when it differs from the language in use, i.e. the screens must be
     * recreated to show it.
     */
    @JvmStatic
    fun setAppLanguage(context: Context, locale: Locale): Boolean {
        val old = getAppLanguage(context)
        // The choice is written even when it equals the language in use. With no saved choice on
        // an en_US device, setting en_US returns false yet makes attach start wrapping contexts.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, locale.language).putString(KEY_COUNTRY, locale.country).apply()
        if (old == locale) return false
        listener?.onAppLocaleChange(old, locale)
        return true
    }

    /** [base] with the chosen language; null and contexts without a choice pass through. */
    @JvmStatic
    fun attach(base: Context?): Context? {
        val locale = savedLocale(base) ?: return base
        // base cannot be null here because savedLocale returns null for a null context. Copying
        // the configuration leaves base's own resources unchanged.
        val configuration = Configuration(base!!.resources.configuration)
        configuration.setLocale(locale)
        return base.createConfigurationContext(configuration)
    }
}
