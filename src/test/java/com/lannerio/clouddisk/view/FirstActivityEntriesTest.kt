/*
 * Taps each entry of FirstActivity and follows the screen it starts. The four tab entries must
 * open MainActivity on the page they name, and search must start SearchActivity and MainActivity
 * in that order. click() builds a fresh FirstActivity for each tap with frames paused, checks that
 * it finishes, and drains every started intent in order. opensMainOnTab() builds MainActivity from
 * that intent and checks its pages, the visible labels and the current page. setUp stores a fixed
 * token and a minimal user, so the screens start signed in.
 */
package com.lannerio.clouddisk.view

import android.content.Intent
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.contacts.ContactsFragment
import com.lannerio.clouddisk.view.file.FileFragment
import com.lannerio.clouddisk.view.gallery.GalleryFragment
import com.lannerio.clouddisk.view.home.SearchActivity
import com.lannerio.clouddisk.view.resource.BBSTabFragment
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.kernel.config.GlobalSetting
import android.os.Looper
import android.view.View
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** view/FirstActivity's entries, against the stub server: each opens its screen. */
@RunWith(RobolectricTestRunner::class)
class FirstActivityEntriesTest : ServerJobTest() {
    @Before
    fun setUp() {
        GlobalSetting.token = "token"
        GlobalSetting.user = Gson().toJson(UserEntity(id = "1", nickname = "user"))
    }

    /** Clicks an entry of FirstActivity and returns the screens it started, in order. */
    private fun click(id: Int): List<Intent> {
        // FirstActivity's buttons pulse for ever: frames are not run, or idle() would never end.
        ShadowChoreographer.setPaused(true)
        // A new FirstActivity is built for each click, so no state from an earlier tap carries
        // over.
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        first.findViewById<android.view.View>(id).performClick()
        idle()
        // Each entry closes FirstActivity as it opens the next screen.
        assertTrue(first.isFinishing)
        // generateSequence stops at the first null, so this removes every queued start, oldest
        // first.
        return generateSequence { shadowOf(first).nextStartedActivity }.toList()
    }

    /** The tab entry opens the older main screen with its four pages, on the page it names, under its own tabs. */
    private fun opensMainOnTab(id: Int, tab: Int) {
        val intent = click(id).single()
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The page index travels in the KEY_KEY extra. Using -1 as the default makes a missing
        // extra fail for every tab.
        assertEquals(tab, intent.getIntExtra("KEY_KEY", -1))
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // a few frames (the screen's first layout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val pages = pager.adapter as FragmentAdapter
        // The page order is fixed as file, gallery, contacts, BBS for indexes 0 to 3, matching the
        // index each entry passes.
        assertEquals(
            listOf(FileFragment::class, GalleryFragment::class, ContactsFragment::class, BBSTabFragment::class),
            (0 until pages.count).map { pages.getItem(it)::class }
        )
        val texts = shown(main)
        // The file and BBS tab labels must be among the visible texts, and the bottom bar must
        // stay hidden.
        assertTrue(texts.toString(), texts.containsAll(listOf(R.string.text_file, R.string.text_bbs).map { main.getString(it) }))
        assertFalse(main.findViewById<View>(R.id.bottomBar).isShown)
        // the page shown is the one named
        val page = pages.getItem(tab).requireView()
        // The named page is visible and laid out, and its left edge equals the pager's scroll, so
        // it is the page in view. For tab 0, both values are 0.
        assertTrue(page.isShown && page.width > 0)
        assertEquals(pager.scrollX, page.left)
    }

    @Test
    fun seeTheWorldOpensTheMainScreen() = opensMainOnTab(R.id.llSeeWorld, 0)

    @Test
    fun cloudOpensTheMainScreen() = opensMainOnTab(R.id.llCloud, 1)

    @Test
    fun messageOpensTheMainScreen() = opensMainOnTab(R.id.llMessage, 2)

    @Test
    fun myOpensTheMainScreen() = opensMainOnTab(R.id.llMy, 3)

    @Test
    fun searchOpensSearchAboveTheMainScreen() {
        val started = click(R.id.llSearch)
        // Exactly two starts are expected, SearchActivity first and then MainActivity.
        assertEquals(listOf(SearchActivity::class.java.name, MainActivity::class.java.name), started.map { it.component?.className })
        val search = Robolectric.buildActivity(SearchActivity::class.java, started[0]).setup().get()
        idle()
        // Finding the search field confirms that the search layout was inflated.
        assertNotNull(search.findViewById<EditText>(R.id.etSearch))
    }
}
