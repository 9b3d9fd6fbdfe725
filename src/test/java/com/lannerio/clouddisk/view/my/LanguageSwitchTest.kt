/*
 * Drives the language setting through the real screens and judges the result by the words on
 * screen. inLocale reads a string resource under a chosen locale, so expected texts come from the
 * app's own values. label finds such a text and insists it is visible with a nonzero size.
 * switchLanguage walks the My tab, Settings, the language page and confirm, and returns the main
 * screen started afterwards. The test switches to Chinese and back, each time reading the tab
 * labels from the restarted screen rather than the first one.
 */
package com.lannerio.clouddisk.view.my

import android.app.Activity
import android.content.res.Configuration
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.view.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** After Settings -> language, the restarted main screen reads the chosen language. */
@RunWith(RobolectricTestRunner::class)
class LanguageSwitchTest : ServerJobTest() {
    /** The app's text [id] as the values of [locale] hold it. */
    private fun inLocale(locale: Locale, id: Int): String {
        val app = RuntimeEnvironment.getApplication()
        // Copying the running configuration and changing only its locale keeps every other
        // qualifier, so the lookup differs from the app's own only by language.
        val config = Configuration(app.resources.configuration).apply { setLocale(locale) }
        return app.createConfigurationContext(config).getString(id)
    }

    /** The view showing [text] on [screen], shown with a size. */
    private fun label(screen: Activity, text: String): TextView {
        // On a miss, the error lists what shown reports for the screen, so the failure tells what
        // the screen read instead.
        val view = findText(screen.window.decorView.laidOut(), text)
            ?: throw AssertionError("no \"$text\" among " + shown(screen))
        // The text must be visible and laid out with a real size, not just present in the tree.
        assertTrue(text, view.isShown && view.width > 0 && view.height > 0)
        return view
    }

    /** My tab -> Settings -> language: picks the [row] language, confirms, and builds the main screen that restarts. */
    private fun switchLanguage(main: MainActivity, row: Int): MainActivity {
        tap(label(main, main.getString(R.string.text_main_tab_5)))
        tap(main.findViewById(R.id.svSetting))
        val settings = nextScreen()
        tap(settings.findViewById(R.id.llLanguage))
        val language = nextScreen()
        tap(language.findViewById(row))
        tap(findText(language.window.decorView, language.getString(R.string.text_confirm))!!)
        // Confirm must finish the language page. The screen returned next is the main screen
        // started for the new language, and later steps must use it, not the old one.
        assertTrue(language.isFinishing)
        return nextScreen() as MainActivity
    }

    @Test
    fun theMainScreenReadsChineseThenEnglishAgain() {
        launchedBefore()
        signedIn()
        val home = inLocale(Locale.ENGLISH, R.string.text_main_tab_1)
        val homeZh = inLocale(Locale.CHINESE, R.string.text_main_tab_1)
        // Pinning the Chinese value guards against both lookups falling back to the same default
        // text, which would let the switch pass without changing anything.
        assertEquals("首页", homeZh)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        label(main, home)

        val chinese = switchLanguage(main, R.id.clSwitchLanguageCh)
        idle()
        label(chinese, homeZh)
        label(chinese, inLocale(Locale.CHINESE, R.string.text_main_tab_5))

        val english = switchLanguage(chinese, R.id.clSwitchLanguageEn)
        idle()
        label(english, home)
    }
}
