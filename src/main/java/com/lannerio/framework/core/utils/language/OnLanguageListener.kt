/*
 * Callback pair for locale changes; MultiLanguages.setAppLanguage calls onAppLocaleChange with the
 * previous and the newly stored locale.
 */
package com.lannerio.framework.core.utils.language

import java.util.Locale

interface OnLanguageListener {
    /** The language chosen in the app changed. */
    fun onAppLocaleChange(oldLocale: Locale, newLocale: Locale)

    /** The device's language changed. */
    fun onSystemLocaleChange(oldLocale: Locale, newLocale: Locale)
}
